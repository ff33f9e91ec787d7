package com.syledor.tapatalkpro.activity.forum;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.forum.menu.ForumMapper;
import app.forum.menu.ForumMenuSubscriber;
import app.toolbar.BaseForumActivity;

import com.syledor.tapatalkpro.activity.R;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * One page of a forum's menu, opened with the forum's id ("melvodex_forum_id", or the forum itself
 * in "tapatalkforum") and the page's type ("page_type"): once the forum's status is loaded,
 * ForumMenuSubscriber picks the page (13 the forum's notifications, 666 who is online, 2333 its
 * conversations) and the activity shows it under the toolbar.
 */
public class ForumMenuActivity extends BaseForumActivity {
    public int pageType;
    public Fragment rootFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame_coord);
        setupToolbar(findViewById(R.id.toolbar));
        // Read before the load starts. The chain below uses the forum already in hand, else loads
        // it by id on an io thread and delivers on the main thread.
        pageType = getIntent().getIntExtra("page_type", 0);
        (melvodexForum != null ? Observable.just(melvodexForum) : loadForumById(forumId))
                .flatMap(new ForumMapper(this))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ForumMenuSubscriber(this));
    }

    /** Shows the page in the content frame; with no page for the type, the frame stays empty. */
    public void showFragment(Fragment fragment) {
        if (fragment != null) {
            // The forum's answer can come after the activity has saved its state; a plain commit
            // would throw then.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commitAllowingStateLoss();
        }
    }
}
