/*
 * Routes an activity opened from a push notification to the screen that matches the push type and
 * action, then finishes that activity. route returns false without finishing when the action is 0.
 * Any other action finishes the activity and returns true, even for push types other than 1 and 3,
 * where no screen opens. Type 1 needs a logged-in session and sends signed-out users to the
 * onboarding entry. Type 3 routes without that check.
 */
package app.forum.follow;

import android.app.Activity;
import android.content.Intent;

import app.notice.award.ForumIntentBuilder;
import app.status.UserSession;

import com.syledor.tapatalkpro.directory.onboarding.ObEntryActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.model.MelvodexForum;

public class ForumLaunchRouter {

    public Activity activity;
    public MelvodexForum forum;
    public int pushType;
    public int pushAction;

    public ForumLaunchRouter(Activity activity, MelvodexForum forum, int pushType, int pushAction) {
        this.activity = activity;
        this.forum = forum;
        this.pushType = pushType;
        this.pushAction = pushAction;
    }

    public boolean route() {
        // Action 0 leaves the activity running and reports false.
        if (pushAction == 0) {
            return false;
        } else if (pushType == 1) {
            if (!UserSession.getInstance().isLoggedIn()) {
                Intent intent = new Intent(activity, ObEntryActivity.class);
                activity.startActivity(intent);
            } else {
                // Actions 3 and 4 open notifications in the sliding menu, with 4 doing so only
                // when a forum is set. Action 5 opens private messages, 7 the onboarding entry,
                // and any other action the forum page.
                switch (pushAction) {
                    case 3:
                        openNotificationSlidingMenu();
                        break;
                    case 4:
                        if (forum == null) break;
                        openNotificationSlidingMenu();
                        break;
                    case 5:
                        openPmSlidingMenu();
                        break;
                    case 7:
                        Intent intent = new Intent(activity, ObEntryActivity.class);
                        activity.startActivity(intent);
                        break;
                    default:
                        openForumPage();
                        break;
                }
            }
        } else if (pushType == 3) {
            // Same action mapping as type 1, but without the login check.
            switch (pushAction) {
                case 3:
                    openNotificationSlidingMenu();
                    break;
                case 4:
                    if (forum == null) break;
                    openNotificationSlidingMenu();
                    break;
                case 5:
                    openPmSlidingMenu();
                    break;
                case 7:
                    Intent intent = new Intent(activity, ObEntryActivity.class);
                    activity.startActivity(intent);
                    break;
                default:
                    openForumPage();
                    break;
            }
        }
        // Reached for every non-zero action, including unmatched push types.
        activity.finish();
        return true;
    }

    public final void openNotificationSlidingMenu() {
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("isFromPush", true);
        intent.putExtra("is_notification_push", true);
        activity.startActivity(intent);
    }

    public final void openPmSlidingMenu() {
        // Without a forum nothing starts, but route still finishes the activity.
        if (forum == null) return;
        Intent intent = new Intent(activity, SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("isFromPush", true);
        intent.putExtra("is_pm_push", true);
        activity.startActivity(intent);
    }

    public final void openForumPage() {
        // A null forum likewise opens nothing.
        if (null != forum) {
            new ForumIntentBuilder(activity, forum).start();
        }
    }
}
