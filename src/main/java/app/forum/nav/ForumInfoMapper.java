/*
 * A Func1 that turns a forum into its status. It calls the singleton status cache's loadStatus
 * with the owning resolver's context.
 */
package app.forum.nav;

import app.util.ForumStatusCache2;

import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

public class ForumInfoMapper implements Func1 {
    public final LinkResolver owner;

    public ForumInfoMapper(LinkResolver resolver) {
        this.owner = resolver;
    }

    @Override
    public Object call(Object input) {
        return ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(owner.context, (MelvodexForum) input);
    }

}
