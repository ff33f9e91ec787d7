/*
 * Draws a 12 dp coloured band between feed cards in a RecyclerView. getItemOffsets reserves the
 * gap on each non-ad row, and onDrawOver paints the divider drawable into that gap; both read the
 * shared position field. Ad rows (AdViewHolder) get neither space nor band.
 */
package app.feed.card;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdViewHolder;

import app.forum.cache.AppUtils;
import app.util.SettingsUtil;

import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.util.CardPositionStatus;

public class CardItemDecoration extends RecyclerView.ItemDecoration {
    public Drawable divider;
    public Context context;
    public CardPositionStatus position;

    public CardItemDecoration(Context context, CardPositionStatus position){
        this.position = position;
        this.context = context;
        // Picks one of two colour resources once, from the dark-mode setting read at construction,
        // so a later theme change needs a new decoration.
        if(SettingsUtil.isDarkMode(context))
            divider = context.getResources().getDrawable(R.color.list_divider_l);
        else
            divider = context.getResources().getDrawable(R.color.list_divider_d);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(view);
        if(holder instanceof AdViewHolder){
            outRect.set(0,0,0,0);
            return;
        }
        // margin_top puts the gap above the row; any other position value puts it below.
        if(CardPositionStatus.margin_top == position) {
            outRect.set(0, AppUtils.dpToPx(context, 12f), 0, 0);
        }else {
            outRect.set(0, 0, 0, AppUtils.dpToPx(context, 12f));
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        // Any exception inside the loop ends the pass silently, so children not yet reached get no
        // band in that frame.
        try {
            int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(child);
                if(holder instanceof AdViewHolder)
                    continue;

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                int top;
                int bottom;
                // For margin_bottom the band fills the gap below the child: a child whose bottom
                // is at y=300 gets a band from 300 down to 300 plus 12 dp in pixels. Otherwise the
                // band sits in the 12 dp just above the child's top.
                if(CardPositionStatus.margin_bottom == position){
                    top = child.getBottom();
                    bottom= top + AppUtils.dpToPx(context, 12f);
                }else {
                    top = child.getTop() - AppUtils.dpToPx(context, 12f);
                    bottom = child.getTop();
                }
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }catch (Exception e){

        }
    }
}
