/*
 * Handles the result of resolving a deep link on the main thread. A resolved link goes to
 * ForumLinkHelper, and a session start is logged when the link opens outside the app. A failure
 * falls back to the default home screen.
 */
package app.byo.license;

import android.app.Activity;
import android.content.Intent;

import app.forum.link.ForumLinkHelper;
import app.model.LinkOpenModeBean;
import app.model.RedirectBean;
import app.util.StringUtils;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import rx.Subscriber;

public final class DeepLinkSubscriber extends Subscriber<RedirectBean> {
    public final Activity activity;

    public DeepLinkSubscriber(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Exceptions are swallowed so a failed fallback cannot crash the app; the screen then
        // stays as it is.
        try {
            Intent intent = new Intent(activity, SlidingMenuActivity.class);
            activity.startActivity(intent);
            MelvodexTracker.getInstance().trackSessionStart("link-default");
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNext(RedirectBean redirectBean) {
        ForumLinkHelper.handleNotificationAction(activity, redirectBean);
        LinkOpenModeBean openModeBean = redirectBean.linkOpenMode;
        // Only links opened outside the app are tracked. The tag is the link's channel, or
        // "link-default" when the channel is empty.
        if (!openModeBean.isInApp) {
            String tag = !StringUtils.isEmptyString(openModeBean.channel) ? redirectBean.linkOpenMode.channel : "link-default";
            MelvodexTracker.getInstance().trackSessionStart(tag);
        }
    }
}
