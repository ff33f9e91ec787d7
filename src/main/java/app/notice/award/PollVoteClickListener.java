/*
 * Handles a tap on a poll option row by updating the selection and vote counts held in the poll
 * screen's adapter. It reaches the adapter through the ThreadPollActivity behind the listener. It
 * rejects taps on an expired poll, or on a voted poll that forbids revoting, and otherwise moves,
 * adds or removes a selection. Each change updates the option's selected flag, its vote count,
 * adapter.selectedPositions and totalVotes together, then notifies the adapter.
 */
package app.notice.award;

import android.view.View;

import com.syledor.tapatalkpro.forum.thread.ThreadPollActivity;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.VoteOption;

import app.util.ToastUtils;

import java.util.Date;

public class PollVoteClickListener implements View.OnClickListener {
    public final int maxOptions;
    public final PollAdapter.PollOptionViewHolder holder;
    public final PollAdapter.PollActionListener listener;
    public final VoteOption option;

    public PollVoteClickListener(PollAdapter.PollOptionViewHolder holder, int maxOptions, PollAdapter.PollActionListener listener, VoteOption option) {
        this.holder = holder;
        this.maxOptions = maxOptions;
        this.listener = listener;
        this.option = option;
    }
    @Override
    public void onClick(View view) {
        // For single-choice polls every tap selects. For multi-choice polls the checkbox state
        // decides, so tapping a checked box removes that choice.
        boolean userVote = true;
        if (this.maxOptions > 1) {
            userVote = !this.holder.checkBox.isChecked();
        }
        // With no listener the tap does nothing.
        if (listener != null) {
            int adapterPosition = this.holder.getAdapterPosition();
            ThreadPollActivity.PollOptionListener handler = (ThreadPollActivity.PollOptionListener) listener;
            // Polls with a length expire once the current time in milliseconds reaches deadline
            // times 1000; after that a tap only shows the expired toast.
            if (handler.outer.poll.getLength() > 0) {
                long time = new Date().getTime();
                ThreadPollActivity activity = handler.outer;
                if (time >= activity.deadline * 1000L) {
                    ToastUtils.showToast(activity.getString(R.string.poll_expired));
                    return;
                }
            }
            boolean voted = handler.outer.poll.getMyVotesList() != null && handler.outer.poll.getMyVotesList().size() > 0;
            ThreadPollActivity activity = handler.outer;
            // A user who has already voted may change choices only when the activity allows
            // revoting.
            if (!activity.canRevote && voted) {
                ToastUtils.showToast(activity.getString(R.string.poll_cannot_revote));
            } else if (!this.option.isSelected() || !userVote) {
                PollAdapter adapter = activity.pollAdapter;
                int optionLimit = adapter.maxOptions;
                if (optionLimit == 1) {
                    // single choice: clear the previous selection before selecting this one
                    if (adapter.selectedPositions.isEmpty()) {
                        // Only a first selection adds to the total; switching moves a vote. With A
                        // at 2 and selected, B at 3 and a total of 5, tapping B leaves A at 1, B
                        // at 4 and the total at 5.
                        adapter.totalVotes++;
                        adapter.notifyDataSetChanged();
                    }
                    for (Integer selected : adapter.selectedPositions) {
                        int index = selected;
                        VoteOption item = (VoteOption) adapter.getItem(index);
                        item.setSelected(false);
                        item.setVoteCount(item.getVoteCount() - 1);
                        adapter.notifyItemChanged(index);
                    }
                    adapter.selectedPositions.clear();
                    adapter.selectedPositions.add(Integer.valueOf(adapterPosition));
                    // Positions include the title row, matching what updatePoll stored, so the
                    // item at the holder's position is this option.
                    VoteOption chosen = (VoteOption) adapter.getItems().get(adapterPosition);
                    chosen.setSelected(true);
                    chosen.setVoteCount(chosen.getVoteCount() + 1);
                    adapter.notifyItemChanged(adapterPosition);
                } else if (optionLimit > 1) {
                    if (userVote) {
                        int size = adapter.selectedPositions.size();
                        int currentLimit = adapter.maxOptions;
                        // Adding is refused once the number of selections reaches the poll's
                        // limit; with a limit of 2, a third tap only shows a toast.
                        if (size >= currentLimit) {
                            ToastUtils.showToast(adapter.activity.getString(R.string.poll_select_max, Integer.valueOf(currentLimit)));
                        } else {
                            adapter.selectedPositions.add(Integer.valueOf(adapterPosition));
                            VoteOption chosen = (VoteOption) adapter.getItems().get(adapterPosition);
                            chosen.setSelected(true);
                            chosen.setVoteCount(chosen.getVoteCount() + 1);
                            adapter.totalVotes++;
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        // remove is given an Integer, so the position value itself is removed, not
                        // the element at that index.
                        adapter.selectedPositions.remove(Integer.valueOf(adapterPosition));
                        VoteOption chosen = (VoteOption) adapter.getItems().get(adapterPosition);
                        chosen.setSelected(false);
                        chosen.setVoteCount(chosen.getVoteCount() - 1);
                        adapter.totalVotes--;
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    // A limit of 0 or less allows no selection and only shows the limit toast.
                    ToastUtils.showToast(adapter.activity.getString(R.string.poll_select_max, Integer.valueOf(optionLimit)));
                }
            }
        }
    }
}
