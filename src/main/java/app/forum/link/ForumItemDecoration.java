/*
 * Sets spacing around forum cards in a list. Every card gets the dimen_8 size as its right gap,
 * and the left gap depends on a layout flag from FunctionConfig that is read again on each call.
 */
package app.forum.link;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.config.FunctionConfig;

import app.forum.cache.AppUtils;

public class ForumItemDecoration extends RecyclerView.ItemDecoration {
    public final InterestHolder holder;

    public ForumItemDecoration(InterestHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.right = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8);
        int position = parent.getChildAdapterPosition(view);
        // In vertical mode every card gets the same left gap as its right gap. Otherwise only
        // position 0 gets a 16 dp lead, so a row reads as 16, card, gap, card, gap. A view with no
        // adapter position (-1) gets no left gap.
        if (FunctionConfig.getFunctionConfig(holder.itemView.getContext()).isOnboardingShowForumsVerical()) {
            outRect.left = holder.itemView.getContext().getResources().getDimensionPixelOffset(R.dimen.dimen_8);
        } else {
            if (position == 0) outRect.left = AppUtils.dpToPx(holder.itemView.getContext(),16);
        }
    }
}
