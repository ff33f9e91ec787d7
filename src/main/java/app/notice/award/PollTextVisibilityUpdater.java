/*
 * Runs after an option row is laid out and picks which of its two title views is visible. Rows
 * without choice buttons always use the multi-line title.
 */
package app.notice.award;

import android.view.View;

public class PollTextVisibilityUpdater implements Runnable {
    public final boolean showExpired;
    public final PollAdapter.PollOptionViewHolder holder;

    public PollTextVisibilityUpdater(PollAdapter.PollOptionViewHolder holder, boolean showExpired) {
        this.holder = holder;
        this.showExpired = showExpired;
    }

    @Override
    public void run() {
        if (this.showExpired) {
            this.holder.singleLineTitleView.setVisibility(View.INVISIBLE);
            this.holder.multiLineTitleView.setVisibility(View.VISIBLE);
            return;
        }
        // Otherwise the single-line title shows only when the text fits on one line and the result
        // bar is hidden.
        if (this.holder.singleLineTitleView.getLineCount() == 1 && this.holder.progressBar.getVisibility() != View.VISIBLE) {
            holder.singleLineTitleView.setVisibility(View.VISIBLE);
            holder.multiLineTitleView.setVisibility(View.INVISIBLE);
        } else {
            holder.singleLineTitleView.setVisibility(View.INVISIBLE);
            holder.multiLineTitleView.setVisibility(View.VISIBLE);
        }
    }
}
