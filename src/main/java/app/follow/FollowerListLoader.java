/*
 * Rx emitter source that requests one page of a forum user's follower list. It hands the reply,
 * together with the emitter, to a FollowersSubscriber that produces the stream's values. The
 * constructor captures the forum, user, viewer, page and page-size values, and call builds the
 * query on each subscription.
 */
package app.follow;

import com.melvodex.base.network.action.OkTkAjaxAction;

import app.forum.cache.AppUtils;
import rx.Emitter;
import rx.functions.Action1;

public final class FollowerListLoader implements Action1 {
    public final ForumFollowLoader owner;
    public final int fid;
    public final int uid;
    public final int myUid;
    public final int page;
    public final int perPage;

    public FollowerListLoader(ForumFollowLoader loader, int f, int u, int m, int p, int pp) {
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

        StringBuilder sb = new StringBuilder();
        // Parameters are appended after whatever buildUrl returns, each joined with '&'. For
        // example, fid=3, uid=7, my_uid=9, page=1 and per_page=20 append
        // "&fid=3&uid=7&my_uid=9&page=1&per_page=20".
        sb.append(AppUtils.buildUrl(tmp.appContext, "https://apis.service.example/api/user/follower/list"));
        sb.append("&fid=");
        sb.append(f);
        sb.append("&uid=");
        sb.append(u);
        sb.append("&my_uid=");
        sb.append(m);
        sb.append("&page=");
        sb.append(p);
        sb.append("&per_page=");
        sb.append(pp);
        new OkTkAjaxAction(tmp.appContext).getObject(sb.toString(),
                new FollowersSubscriber(tmp, u, m, f, emitter));
    }
}
