/*
 * Rx emitter source for one page of a forum user's followed users. It builds the URL with
 * BlogUrlBuilder and hands the reply, together with the emitter, to a FollowingUsersSubscriber.
 */
package app.follow;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.network.request.BlogUrlBuilder;
import rx.Emitter;
import rx.functions.Action1;

public final class ForumPageLoader implements Action1 {
    public final ForumFollowLoader owner;
    public final int fid;
    public final int uid;
    public final int myUid;
    public final int page;
    public final int perPage;

    public ForumPageLoader(ForumFollowLoader loader, int f, int u, int m, int p, int pp) {
        this.owner = loader;
        this.fid = f;
        this.uid = u;
        this.myUid = m;
        this.page = p;
        this.perPage = pp;
    }    @Override
    public final void call(Object obj) {
        ForumFollowLoader tmp = this.owner;
        int f = this.fid;
        int u = this.uid;
        int m = this.myUid;
        int p = this.page;
        int pp = this.perPage;
        Emitter emitter = (Emitter)obj;

        // This loader uses syncGetObject rather than getObject, and passes false as the last
        // buildUrl argument where the all-groups preload passes true.
        new OkTkAjaxAction(tmp.appContext).syncGetObject(
                BlogUrlBuilder.buildUrl(tmp.appContext, f, u, m, p, pp, false),
                new FollowingUsersSubscriber(tmp, u, m, f, emitter));
    }
}
