/*
 * Rx emitter source that fetches a range of followed groups across all forums, starting at start
 * and taking count entries. It passes the reply, together with the emitter, to a
 * FollowingGroupsSubscriber.
 */
package app.follow;

import android.preference.PreferenceManager;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.network.request.BlogUrlBuilder;
import app.text.StringHelper;
import rx.Emitter;
import rx.functions.Action1;

public final class FollowingPreloadAction implements Action1 {
    public final ForumFollowLoader owner;
    public final int start;
    public final int count;

    public FollowingPreloadAction(ForumFollowLoader loader, int s, int n) {
        this.owner = loader;
        this.start = s;
        this.count = n;
    }

    @Override
    public final void call(Object obj) {
        ForumFollowLoader tmp = this.owner;
        int s = this.start;
        int n = this.count;
        Emitter emitter = (Emitter) obj;

        // The preload time is stored before the request is sent, so it is recorded even when the
        // request later fails.
        StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(tmp.appContext).edit(),
                "global_pm_last_preload_all_groups_following_list_time_v1");
        new OkTkAjaxAction(tmp.appContext).getObject(
                BlogUrlBuilder.buildUrl(tmp.appContext, 0, 0, 0, s, n, true),
                new FollowingGroupsSubscriber(tmp, emitter));
    }
}
