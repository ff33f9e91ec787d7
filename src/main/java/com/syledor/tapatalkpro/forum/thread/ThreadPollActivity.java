/*
 * Builds the poll screen from the serialized topic in the intent. onCreate works out the deadline,
 * then hands the deadline and the poll to a PollAdapter whose rows report through a
 * PollOptionListener. The submit item reads the adapter's selectedPositions and turns them into
 * option indexes. It sends them with a PollRequestHelper, and the answer comes back through a
 * VoteCallback that holds the screen weakly. onVoteSuccess writes the chosen option texts into the
 * same Poll object the adapter shows, then refreshes it. The menu depends on onCreate having built
 * pollAdapter first.
 */
package com.syledor.tapatalkpro.forum.thread;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.moderation.PollRequestHelper;
import app.notice.award.PollAdapter;
import app.toolbar.BaseForumActivity;
import app.util.ToastUtils;

import com.melvodex.iap.R;
import com.melvodex.postlib.model.Poll;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.VoteOption;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A topic's poll ("topic" extra, with its poll): the question, its options with their counts and
 * the deadline (the topic's start plus the poll's length, in seconds). Tapping options picks them
 * (PollVoteClickListener keeps the expiry, revote and limit rules); the vote action sends them.
 */
public class ThreadPollActivity extends BaseForumActivity {

    public Topic topic;
    public Poll poll;
    public long deadline;
    public boolean canRevote;
    public PollAdapter pollAdapter;
    public RecyclerView recyclerView;

    public static void start(Activity activity, Integer forumId, Topic topic) {
        Intent intent = new Intent(activity, ThreadPollActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("topic", topic);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = (Topic) getIntent().getSerializableExtra("topic");
        poll = topic.getPoll();
        // Both values are added as they are, so a topic started at 1,000,000 with a length of
        // 86,400 gives a deadline of 1,086,400, and that is the value the adapter gets.
        deadline = topic.getCreateTimestamp() + poll.getLength();
        canRevote = poll.isCanRevoting();
        setTitle(R.string.poll);
        setContentView(R.layout.activity_base_recyclerview_and_toolbar);
        setupToolbar(findViewById(R.id.toolbar));
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        pollAdapter = new PollAdapter(this, deadline, poll);
        pollAdapter.listener = new PollOptionListener(this);
        recyclerView.setAdapter(pollAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the one onOptionsItemSelected sends on, and SHOW_AS_ACTION_ALWAYS keeps it
        // in the toolbar rather than the overflow.
        menu.add(0, 1, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /** Sends the picked options (their places in the poll, from 0); none picked sends nothing. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) return super.onOptionsItemSelected(item);
        ArrayList<Object> picked = new ArrayList<>();
        for (Integer position : pollAdapter.selectedPositions) {
            // Adapter positions run one ahead of option indexes, so positions 1 and 3 are sent as
            // options 0 and 2.
            picked.add(position - 1);
        }
        if (!picked.isEmpty()) {
            new PollRequestHelper(forumStatus, this).vote(topic.getId(), picked, new VoteCallback(this));
        }
        return true;
    }

    /** The forum took the vote: it becomes this user's, and the rows show the counts. */
    public void onVoteSuccess(List options) {
        ArrayList<String> mine = new ArrayList<>();
        for (Object option : options) {
            // Each returned entry must be an Integer index into the option list, so 2 names the
            // third option's text. Any other type throws ClassCastException, and an index past the
            // list throws IndexOutOfBoundsException.
            mine.add(poll.getOptionList().get((Integer) option).getText());
        }
        poll.setMyVotesList(mine);
        // updatePoll hands over the changed poll and notifyDataSetChanged rebinds every row, so
        // the counts and the user's votes redraw together.
        pollAdapter.updatePoll(poll);
        pollAdapter.notifyDataSetChanged();
        ToastUtils.showToastSafe(this, getString(R.string.poll_voted));
    }

    /** Hears a vote's answer; a closed screen drops it. */
    public static class VoteCallback implements PollRequestHelper.PollCallback {
        /**
         * Weak so that a pending request does not keep a closed screen in memory; once the screen
         * is collected, get returns null.
         */
        public final WeakReference<ThreadPollActivity> activityRef;

        public VoteCallback(ThreadPollActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public void onVoteFailed(String message) {
            if (activityRef.get() != null) {
                ToastUtils.showToastSafe(activityRef.get(), message);
            }
        }
    }

    /** The adapter's listener: the option rows reach the screen's poll through it. */
    public static class PollOptionListener implements PollAdapter.PollActionListener {
        /**
         * Held strongly, since the adapter that owns this listener is itself owned by the screen.
         */
        public final ThreadPollActivity outer;

        public PollOptionListener(ThreadPollActivity outer) {
            this.outer = outer;
        }
    }
}
