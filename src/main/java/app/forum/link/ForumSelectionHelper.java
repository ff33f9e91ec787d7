package app.forum.link;

import android.app.Activity;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

/**
 * A forum picked or unpicked on the onboarding's forum page: the pick is reported like the page's
 * other clicks.
 */
public class ForumSelectionHelper {
    public static void onForumClick(MelvodexForum forum, Activity activity) {
        // The forum and activity are not used, so a pick and an unpick log the same event.
        MelvodexTracker.getInstance().logEventWithParam("ob_forum_click", "Type", "Forum");
    }
}
