/*
 * Takes the loaded forum list and uses its first entry as both the activity's current forum and
 * the forum status model. It then sets up the toolbar, title and status bar color and signals the
 * activity. A null or empty list closes the activity instead.
 */
package app.slidingmenu.listeners;

import app.account.ForumRepository;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

public class ForumListCallbackImpl implements ForumRepository.ForumListListener {
    public final SlidingMenuActivity activity;

    public ForumListCallbackImpl(SlidingMenuActivity slidingMenuActivity) {
        this.activity = slidingMenuActivity;
    }
    @Override
    public void onForumsLoaded(ArrayList<MelvodexForum> forums) {
        if (forums != null && forums.size() > 0) {
            // Only the first forum is used; any further entries are ignored.
            activity.melvodexForum = forums.get(0);
            activity.forumStatus.melvodexForum = activity.melvodexForum;
            // The action bar is looked up only when it is not cached yet.
            if (activity.actionBar == null)
                activity.actionBar = activity.getSupportActionBar();
            activity.setupToolbar(activity.toolbar);
            activity.actionBar.setTitle(activity.melvodexForum.getName());
            activity.updateStatusBarColor(activity, false);
            activity.onForumLoaded();
        } else {
            activity.finish();
        }
    }
}
