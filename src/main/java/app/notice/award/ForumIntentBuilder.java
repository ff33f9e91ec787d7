/*
 * Builds and optionally starts the intent that opens a forum in SlidingMenuActivity. Callers set
 * the public fields and then call buildIntent or start; only fields that were set are written into
 * the intent, while intent_from and intent_backto are always written. Each build also records the
 * forum as opened and logs it.
 */
package app.notice.award;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.model.MelvodexForum;

import app.util.Logger2;
import app.util.StringUtils;

public class ForumIntentBuilder {
    public MelvodexForum forum;
    public Context context;
    /**
     * The value -1 means unset for flags and defaultClick, and buildIntent skips either one while
     * it holds -1.
     */
    public int flags = -1;
    public int defaultClick = -1;
    public boolean includeForum = false;
    public Bundle extras;
    public PushNotification pushNotification;
    public int intentFrom;
    public int backTo;

    public ForumIntentBuilder(Context context, MelvodexForum forum) {
        this.context = context;
        this.forum = forum;
    }

    public void start() {
        context.startActivity(buildIntent());
    }

    public Intent buildIntent() {
        // An empty channel is set to account on the forum object itself, so the change stays after
        // the intent is built.
        if (StringUtils.isEmptyString(forum.getChannel())) forum.setChannel("account");
        android.content.Intent intent = new android.content.Intent();
        intent.setClass(context, SlidingMenuActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        if (this.includeForum) intent.putExtra("tapatalkforum", forum);
        if (defaultClick != -1) intent.putExtra("defaultclick", defaultClick);
        if (flags != -1) intent.setFlags(flags);
        // Extras are merged only when the bundle exists and holds at least one entry.
        if (null != extras && extras.size() != 0)
            intent.putExtras(extras);
        if (pushNotification != null)
            intent.putExtra("pushnotification", pushNotification);
        intent.putExtra("intent_from", intentFrom);
        intent.putExtra("intent_backto", backTo);

        // Every build records a forum open and logs it, even when the caller only builds the
        // intent and never starts it.
        TkForumDaoHelper.trackForumOpen(forum.getId());
        Logger2.log("track_account","Forum.open ---- BEGIN : " + forum.getId() + ", " + forum.getSsoStatus().value() + " ----", 'd');
        return intent;
    }
}
