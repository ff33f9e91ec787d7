package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.feed.item.SubforumFragment;
import app.forum.subforum.SubforumListTask;
import app.toolbar.BaseForumActivity;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One subforum of a forum: its list (SubforumFragment: its child subforums, a tap showing the
 * child here as SubforumClickHandler does for this screen, its announcements and its topics). It
 * comes in the "subforum" extra, or by its id ("subforum_id") from the subforums stored for the
 * forum.
 */
public class SubForumActivity extends BaseForumActivity {
    public Subforum subforum;
    public SubforumFragment fragment;

    public static void start(Activity activity, MelvodexForum forum, Subforum subforum) {
        Intent intent = new Intent(activity, SubForumActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("subforum", subforum);
        activity.startActivity(intent);
    }

    public static void openSubForum(Activity activity, MelvodexForum forum, String subforumId) {
        Intent intent = new Intent(activity, SubForumActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("subforum_id", subforumId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subforum_activity);
        setupToolbar(findViewById(R.id.toolbar));
        subforum = (Subforum) getIntent().getSerializableExtra("subforum");
        if (subforum == null) {
            // Without a serialized subforum, it is looked up by id among the stored ones.
            switchSubforum(getIntent().getStringExtra("subforum_id"), false);
        } else {
            showSubforum();
        }
    }

    /**
     * Shows another subforum of the same forum in this screen. One that is not stored yet (a link's)
     * is looked for again once the forum's subforums are loaded (get_forum), with refresh set.
     */
    public void switchSubforum(String subforumId, boolean refresh) {
        Subforum found = TkForumDaoCore.getSubforumDao().fetchSubforum(forumId, subforumId);
        // Only one reload is tried. The retry passes refresh = true, so a subforum still missing
        // afterwards doesn't start another load.
        if (found == null && !refresh && forumStatus != null) {
            Observable.fromCallable(() -> {
                // The task runs to completion on the io thread, so the retry below reads the
                // freshly stored subforums.
                new SubforumListTask(this, forumStatus, false, true).run();
                return subforumId;
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                    .subscribe(id -> switchSubforum(id, true));
            return;
        }
        // A miss keeps the subforum already shown; with none at all, nothing is shown.
        if (found != null) {
            subforum = found;
        }
        if (subforum != null) {
            showSubforum();
        }
    }

    public void showSubforum() {
        setTitle(subforum.getName());
        // Without the forum's status only the title changes.
        if (forumStatus != null) {
            fragment = SubforumFragment.newInstance(subforum);
            // Replaced, so switching subforums swaps the list. Committed now so the new fragment
            // is in place on return.
            getSupportFragmentManager().beginTransaction().replace(R.id.subforum_container, fragment).commitNow();
        }
    }
}
