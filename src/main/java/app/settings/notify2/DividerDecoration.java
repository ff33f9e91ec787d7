/*
 * Draws thin horizontal separators between the rows of a settings list. getItemOffsets reserves
 * one pixel under every row, and onDraw paints a one-pixel rectangle into that gap under each
 * visible row except the last. Each line starts 24dp inside the left padding and ends at the right
 * padding. The colour is picked through AppUtils from two colour resources, according to the
 * device type.
 */
package app.settings.notify2;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.settings.MelvodexAccountSettingsActivity;
import com.melvodex.iap.R;

public class DividerDecoration extends RecyclerView.ItemDecoration {
    public final MelvodexAccountSettingsActivity activity;

    public DividerDecoration(MelvodexAccountSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This one-pixel gap is where onDraw paints the line; without it the next row would begin
        // on the same pixel the line is drawn on.
        outRect.bottom = 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        final Paint dividerPaint = new Paint();
        dividerPaint.setColor(AppUtils.getColorByDeviceType(activity.selfActivity, R.color
                .grey_dcdc, R.color.background_black_3e));
        int childCount = parent.getChildCount();
        final int dividerLeft = parent.getPaddingLeft() + AppUtils.dpToPx(activity.selfActivity, 24);
        final int dividerRight = parent.getWidth() - parent.getPaddingRight();
        // Stopping at childCount - 1 leaves the last visible row without a line: with five visible
        // rows, lines are drawn under rows 0 to 3.
        for (int i = 0; i < childCount - 1; i++) {
            final View child = parent.getChildAt(i);
            final int dividerTop = child.getBottom();
            final int dividerBottom = dividerTop + 1;
            c.drawRect(dividerLeft, dividerTop, dividerRight, dividerBottom, dividerPaint);
        }
    }
}
