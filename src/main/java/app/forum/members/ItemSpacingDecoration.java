package app.forum.members;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

/**
 * An Item Decoration that adds top spacing to the first item when the list has head space
 */
public class ItemSpacingDecoration extends RecyclerView.ItemDecoration {

    public final MemberListFragment fragment;

    public ItemSpacingDecoration(MemberListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        //noinspection ConstantConditions
        if (parent.getChildAdapterPosition(view) == 0 && fragment.hasHeadSpace) {
            outRect.top = AppUtils.dpToPx(fragment.activity, 12.0F);
        } else {
            outRect.top = 0;
        }

    }
}
