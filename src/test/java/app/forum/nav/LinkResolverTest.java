package app.forum.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;

import app.forum.link.ForumLinkHelper;
import app.model.LinkOpenModeBean;
import app.model.RedirectBean;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.Observable;

/**
 * A link into the app resolved by LinkResolver's chain and opened by ForumLinkHelper, as the app
 * does with a link from a push or another app.
 */
@RunWith(RobolectricTestRunner.class)
public class LinkResolverTest {

    @Test
    public void notificationLinkOpensTheSubscriptionTab() {
        // The session is a static of the app: signed out here, whatever an earlier test left.
        app.status.UserSession.getInstance().getPrefs().edit().clear().commit();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RedirectBean redirect = (RedirectBean) LinkResolver.resolve(activity,
                "tapa://?location=notification&subtab=sub", null, true).toBlocking().single();
        // The notification location resolves to open mode 3, and no forum is attached because the
        // link names none.
        assertEquals(3, redirect.linkOpenMode.openMode);
        assertNull(redirect.forum);
        // A guest always goes back to the sign-in entry (6), even from inside the app.
        assertEquals(6, redirect.linkOpenMode.backTo);

        // As a guest this opens AccountEntryActivity carrying the location tag, and records the
        // visit by writing 1 to notification_lastvisit; -1 is only the read default.
        ForumLinkHelper.handleNotificationAction(activity, redirect);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountEntryActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("notification", opened.getStringExtra("location_tag"));
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(activity).getInt("notification_lastvisit", -1));
    }

    @Test
    public void forumScreenWithoutItsForumOpensAsPlainLink() {
        // A hand-built redirect with no forum: SubforumTask must change open mode 258 to 65536.
        RedirectBean redirect = new RedirectBean();
        redirect.linkOpenMode = new LinkOpenModeBean("http://www.community.example/forums/?tid=5");
        redirect.linkOpenMode.openMode = 258;
        Observable.create(new SubforumTask(null, redirect)).toBlocking().single();
        assertEquals(65536, redirect.linkOpenMode.openMode);

        // A mode that needs no forum, such as 3, passes through unchanged.
        redirect.linkOpenMode.openMode = 3;
        Observable.create(new SubforumTask(null, redirect)).toBlocking().single();
        assertEquals(3, redirect.linkOpenMode.openMode);
    }
}
