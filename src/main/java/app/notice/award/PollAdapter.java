/*
 * Shows a poll in a RecyclerView list that holds a title marker string, the poll's VoteOption
 * objects and a tip marker string, in that order. updatePoll rebuilds that list and derives the
 * vote total, the selected positions and the expiry and voting flags. onBindViewHolder hands these
 * values to three inner view holders. The constructor builds tint lists for the option buttons and
 * result bars from the theme and dark mode. Vote clicks go to PollVoteClickListener, which edits
 * selectedPositions, totalVotes and the options directly and then notifies this adapter.
 */
package app.notice.award;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedListAdapter;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.toolbar.BaseToolbarActivity;
import app.util.SettingsUtil;
import app.util.ThemeColors;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.postlib.model.Poll;
import com.melvodex.postlib.model.VoteOption;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PollAdapter extends FeedListAdapter {
    /**
     * Marker strings stored in the item list itself; getItemViewType tells them apart from vote
     * options by string equality.
     */
    public static final String THREAD_POLL_TITLE_TAG = "THREAD_POLL_TITLE_TAG";
    private static final String THREAD_POLL_TIP_TAG = "THREAD_POLL_TIP_TAG";
    /**
     * View type codes returned by getItemViewType and switched on when creating and binding
     * holders.
     */
    private static final int TYPE_THREAD_POLL_TITLE_TAG = 0;
    private static final int TYPE_THREAD_POLL_OPTION = 1;
    private static final int TYPE_THREAD_POLL_TIP_TAG = 2;
    /**
     * Passed to each option's click listener, which casts it to
     * ThreadPollActivity.PollOptionListener, so any other implementation fails that cast.
     */
    public PollActionListener listener;
    public ColorStateList primaryTint;
    public ColorStateList accentTint;
    public ColorStateList disabledTint;
    public ColorStateList selectedBarTint;
    public ColorStateList unselectedBarTint;
    public ColorStateList barBackgroundTint;

    /**
     * Adapter positions of the selected options, counting the title row as 0; filled by updatePoll
     * and edited by vote clicks.
     */
    public List<Integer> selectedPositions;
    /**
     * Sum of every option's vote count; it is the denominator of each option's percentage.
     */
    public int totalVotes;
    public int maxOptions;
    public boolean expired;
    public boolean noDeadline;
    public boolean canVote;
    public boolean canRevoting;
    public boolean canVoting;
    public boolean darkMode;
    /**
     * Poll end time in seconds; it is multiplied by 1000 before being compared with the current
     * time in milliseconds.
     */
    public long deadline;
    public Poll poll;

    public PollAdapter(Activity context, long deadline, Poll poll) {
        super(context, null);

        darkMode = SettingsUtil.isDarkMode(context);

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.deadline = deadline;
        // updatePoll fills the item list and flags before any tint exists; this order works
        // because the tints are only read when option rows are bound.
        updatePoll(poll);

        int primaryStartColor;
        int accentStartColor;
        int disabledColor;
        int barBackStartColor;
        int barSelectedStartColor;
        int barUnSelectedStartColor;
        // The link color comes from the forum theme when the host is a BaseForumActivity,
        // otherwise a fixed light blue. In both modes it is the checked button color and the
        // selected bar color.
        int linkColor = activity instanceof BaseForumActivity
                ? ThemeColors.ThemeColorsHolder.INSTANCE.getLinkColor((BaseForumActivity) activity)
                : ContextCompat.getColor(activity, com.melvodex.iap.R.color.theme_light_blue_2092f2);

        // Only the unchecked button colors and the disabled color swap between modes: dark mode
        // uses gray buttons with a light disabled color, light mode the reverse. The bar colors
        // are the same in both modes.
        if (darkMode) {
            primaryStartColor = Color.GRAY;
            accentStartColor = Color.GRAY;
            disabledColor = ContextCompat.getColor(activity, R.color.bg_gray_ed);
            barBackStartColor = ContextCompat.getColor(activity, R.color.bg_gray_ed);
            barSelectedStartColor = linkColor;
            barUnSelectedStartColor = ContextCompat.getColor(activity, R.color.text_gray_88);
        } else {
            primaryStartColor = ContextCompat.getColor(activity, R.color.bg_gray_ed);
            accentStartColor = ContextCompat.getColor(activity, R.color.bg_gray_ed);
            disabledColor = Color.GRAY;
            barBackStartColor = ContextCompat.getColor(activity, R.color.bg_gray_ed);
            barSelectedStartColor = linkColor;
            barUnSelectedStartColor = ContextCompat.getColor(activity, R.color.text_gray_88);
        }

        // The first state set matches any view that is not checked and the second a checked one,
        // so each two-color array below lists the unchecked color first.
        int[][] enableObjectState = {{-android.R.attr.state_checked}, {android.R.attr.state_checked}};

        int[] startColor = new int[]{
                primaryStartColor,
                linkColor
        };

        primaryTint = new ColorStateList(enableObjectState, startColor);
        accentTint = new ColorStateList(enableObjectState, new int[]{
                accentStartColor,
                ContextCompat.getColor(activity, com.melvodex.iap.R.color.theme_light_blue_2092f2)
        });
        disabledTint = new ColorStateList(enableObjectState, new int[]{
                disabledColor,
                disabledColor
        });
        // A single empty state set matches every state, so each of these bar tints is one fixed
        // color.
        selectedBarTint = new ColorStateList(new int[][]{new int[]{}}, new int[]{barSelectedStartColor});
        unselectedBarTint = new ColorStateList(new int[][]{new int[]{}}, new int[]{barUnSelectedStartColor});
        barBackgroundTint = new ColorStateList(new int[][]{new int[]{}}, new int[]{barBackStartColor});
    }

      @Override
    public int getItemViewType(int position) {
        // The type is decided from the item itself: the two marker strings first, then any
        // VoteOption, otherwise the base adapter decides.
        if (THREAD_POLL_TITLE_TAG.equals(getItems().get(position))) {
            return TYPE_THREAD_POLL_TITLE_TAG;
        } else if (THREAD_POLL_TIP_TAG.equals(getItems().get(position))) {
            return TYPE_THREAD_POLL_TIP_TAG;
        } else if (getItems().get(position) instanceof VoteOption) {
            return TYPE_THREAD_POLL_OPTION;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_THREAD_POLL_TITLE_TAG:
                ((PollTitleViewHolder) holder).bindData(deadline, poll);
                break;
            case TYPE_THREAD_POLL_OPTION:

                ((PollOptionViewHolder) holder).bindData((VoteOption) getItems().get(position), listener, totalVotes, maxOptions, expired, canVote, canRevoting, canVoting);
                break;

            case TYPE_THREAD_POLL_TIP_TAG:
            ((PollTipViewHolder) holder).bindData(deadline, poll);
            break;

        }
        // The base adapter binds after the poll types and still receives every holder, including
        // the poll ones.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case TYPE_THREAD_POLL_TITLE_TAG:
                viewHolder = new PollTitleViewHolder(inflater.inflate(R.layout.layout_poll_title, parent, false));
                break;
            case TYPE_THREAD_POLL_OPTION:
                viewHolder = new PollOptionViewHolder(inflater.inflate(R.layout.pollitem, parent, false));
                break;
            case TYPE_THREAD_POLL_TIP_TAG:
                viewHolder = new PollTipViewHolder(inflater.inflate(R.layout.layout_poll_tip, parent, false));
                break;
                default:
                // Unknown types fall back to the base adapter, matching the fallback in
                // getItemViewType.
                viewHolder = super.onCreateViewHolder(parent, viewType);
                break;
        }
        return viewHolder;
    }

    public void updatePoll(Poll poll) {
        this.poll = poll;
        maxOptions = poll.getMaxOptions();
        // A null option list leaves the existing items untouched, and the totals below are
        // recomputed from them.
        if (poll.getOptionList() != null) {
            getItems().clear();
            getItems().addAll(poll.getOptionList());
            // The title marker is inserted at index 0 and the tip appended, so with options A and
            // B the list is [title, A, B, tip] and option positions start at 1.
            getItems().add(0, THREAD_POLL_TITLE_TAG);
            getItems().add(THREAD_POLL_TIP_TAG);
        }
        selectedPositions = new ArrayList<>();
        totalVotes = 0;
        // The loop walks the whole adapter and skips the marker strings. With A at 3 votes and
        // selected, and B at 5, totalVotes becomes 8 and selectedPositions holds 1.
        for (int i = 0; i < getItemCount(); i++) {
            Object aItem = getItem(i);
            if (aItem instanceof VoteOption) {
                totalVotes += ((VoteOption) getItem(i)).getVoteCount();
                VoteOption object = (VoteOption) aItem;
                if (object.isSelected()) {
                    selectedPositions.add(i);
                }
            }
        }

        // A poll length of 0 means there is no deadline. Otherwise the poll counts as expired once
        // the current time in milliseconds reaches deadline times 1000, so a deadline of 100
        // expires at 100000 ms.
        if (this.poll.getLength() == 0) {
            noDeadline = true;
            expired = false;
        } else {
            if (new Date().getTime() >= deadline * 1000) {
                expired = true;
            }
        }
        // Voting is allowed while the user has no recorded votes. expired is only ever set to
        // true here, never reset.
        canVote = poll.getMyVotesList() == null || poll.getMyVotesList().size() == 0;
        this.canRevoting = this.poll.isCanRevoting();
        this.canVoting = this.poll.isCanVoting();
    }

    /**
     * Declares no methods; the vote click listener casts it to the activity's listener type to
     * reach the poll.
     */
    public interface PollActionListener {
    }

    public class PollTitleViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView deadlineView;

        public PollTitleViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(com.melvodex.postlib.R.id.tv_poll_title);
            deadlineView = (TextView) itemView.findViewById(R.id.tv_poll_deadline);
        }

        public void bindData(long deadline, Poll poll) {
            titleView.setText(poll.getTitle());
            // The deadline line is hidden for polls without a length or whose deadline has passed.
            // It shows the local end time only while that time is still ahead.
            if (poll.getLength() == 0) {
                deadlineView.setVisibility(View.GONE);
            } else {
                Date date = new Date();
                if (date.getTime() < deadline * 1000) {
                    deadlineView.setText(activity.getString(com.melvodex.iap.R.string.poll_expire_time, new Date(deadline * 1000).toLocaleString()));
                } else {
                    deadlineView.setVisibility(View.GONE);
                }
            }
        }
    }


    public class PollTipViewHolder extends RecyclerView.ViewHolder {
        public TextView tipView;

        public PollTipViewHolder(View itemView) {
            super(itemView);
            tipView = (TextView) itemView.findViewById(R.id.tv_poll_tip);
        }

        public void bindData(long deadline, Poll poll) {

            String text;
            // Tip priority is an expired poll first, then an existing vote by the user, otherwise
            // how many options may be chosen.
            if (poll.getLength() > 0 && new Date().getTime() >= deadline * 1000) {
                text = activity.getString(com.melvodex.iap.R.string.poll_expired);
            } else if (poll.getMyVotesList() != null && poll.getMyVotesList().size() > 0) {
                text = activity.getString(com.melvodex.iap.R.string.poll_voted);
            } else {
                text = activity.getString(com.melvodex.iap.R.string.poll_select_options, poll.getMaxOptions());
                // For a limit above one an "s" is appended to the formatted text, so a limit of 3
                // gives the plural form.
                if (poll.getMaxOptions() > 1) {
                    text = StringHelper.concatTwoStrings(text, "s");
                }
            }

            tipView.setText(text);
        }
    }

    public class PollOptionViewHolder extends RecyclerView.ViewHolder {
        /**
         * This activity comes from the item view's context and shadows the adapter's activity, so
         * the holder requires a BaseToolbarActivity host.
         */
        public BaseToolbarActivity activity;
        public AppCompatRadioButton radioButton;
        public AppCompatCheckBox checkBox;
        public TextView singleLineTitleView;
        public TextView multiLineTitleView;
        public ProgressBar progressBar;
        public TextView countView;

        public PollOptionViewHolder(View itemView) {
            super(itemView);
            activity = (BaseToolbarActivity) itemView.getContext();
            radioButton = (AppCompatRadioButton) itemView.findViewById(R.id.rb_poll_option);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.cb_poll_option);
            singleLineTitleView = (TextView) itemView.findViewById(R.id.tv_poll_text_singleline);
            multiLineTitleView = (TextView) itemView.findViewById(R.id.tv_poll_text);
            progressBar = (ProgressBar) itemView.findViewById(com.facebook.R.id.progress_bar);
            countView = (TextView) itemView.findViewById(R.id.tv_poll_count);
        }

        void bindData(VoteOption option, PollActionListener listener, int totalVotes, int options,
                      boolean expired, boolean canVote, boolean canRevoting, boolean canVoting) {

            boolean showExpired;
            // The result bar and count stay hidden only while the user may still vote on an open
            // poll; after a vote or expiry they are shown.
            if (canVote && !expired) {
                progressBar.setVisibility(View.GONE);
                countView.setVisibility(View.GONE);
            } else {
                progressBar.setVisibility(View.VISIBLE);
                countView.setVisibility(View.VISIBLE);
            }

            ColorStateList activeButtonTint;
            // Forum screens use the link-color tint and other screens the fixed light blue accent.
            // Expired polls, and users who can neither vote nor revote, get the gray disabled tint
            // instead.
            if (activity instanceof BaseForumActivity) {
                activeButtonTint = primaryTint;
            } else {
                activeButtonTint = accentTint;
            }

            ColorStateList activeProgressTint;
            if (expired || (!canRevoting && !canVote)) {
                activeButtonTint = disabledTint;
            }
            radioButton.setSupportButtonTintList(activeButtonTint);
            checkBox.setSupportButtonTintList(activeButtonTint);
            // Both buttons mirror the option's selected flag, and the vote click listener later
            // reads that state back from the checkbox.
            if (option.isSelected()) {
                radioButton.setChecked(true);
                checkBox.setChecked(true);
                activeProgressTint = selectedBarTint;
            } else {
                radioButton.setChecked(false);
                checkBox.setChecked(false);
                activeProgressTint = unselectedBarTint;
            }
            progressBar.setProgressBackgroundTintList(barBackgroundTint);
            progressBar.setProgressTintList(activeProgressTint);
            double ratio;
            int voteCount = option.getVoteCount();
            // When there are no votes the ratio is 0, which also keeps the division below from
            // running with a zero divisor.
            if (totalVotes == 0) {
                ratio = 0;
            } else {
                ratio = (double) voteCount / (double) totalVotes;
            }
            StringBuilder sb = new StringBuilder();
            // With 3 of 8 votes the ratio is 0.375, formatted as 37.5% followed by (3). Counts of
            // 10000 or more are shown in thousands using integer division, so 12345 shows as 12k.
            sb.append(new DecimalFormat("0.##%").format(ratio));
            sb.append("(");
            if (voteCount >= 10000) {
                sb.append(new DecimalFormat("#k").format(voteCount / 1000));
            } else {
                sb.append(voteCount);
            }
            sb.append(")");

            countView.setText(sb);

            // The bar progress is the ratio scaled by 10000, so a ratio of 0.375 sets 3750.
            progressBar.setProgress((int) (ratio * 10000));
            // Choice buttons are removed when the poll is expired, voting is off, or the user can
            // neither vote nor revote. Otherwise a multi-choice poll shows the checkbox and a
            // single-choice poll the radio button, with the other kept INVISIBLE so the layout
            // does not shift.
            if (expired || !canVoting || !canRevoting && !canVote) {
                showExpired = true;
            } else {
                showExpired = false;
            }
            if (showExpired) {
                radioButton.setVisibility(View.GONE);
                checkBox.setVisibility(View.GONE);
            } else {
                if (options > 1) {
                    radioButton.setVisibility(View.INVISIBLE);
                    checkBox.setVisibility(View.VISIBLE);
                } else {
                    radioButton.setVisibility(View.VISIBLE);
                    checkBox.setVisibility(View.INVISIBLE);
                }
            }
            // The radio button is always disabled; selection of either kind goes through the item
            // view's click listener set below.
            radioButton.setEnabled(false);
            singleLineTitleView.setText(option.getText());
            multiLineTitleView.setText(option.getText());

            // Posted so the title's line count is read after the text has been laid out.
            singleLineTitleView.post(new PollTextVisibilityUpdater(this, showExpired));
            itemView.setOnClickListener(new PollVoteClickListener(this, options, listener, option));
        }
    }
}
