/*
 * Rx mapping step that turns an emitted MelvodexForum into whatever the activity's
 * fetchForumStatusAlt returns for it, and the stream continues with that result.
 */
package galdedex.list;

import app.toolbar.BaseForumActivity;

import com.syledor.tapatalkpro.forum.thread.react.GaldeDexListContainerActivity;
import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

public final class ReactForumMapper implements Func1 {
    /**
     * Both the mapping call and the returned result depend on this activity instance.
     */
    public final GaldeDexListContainerActivity activity;

    @Override
    public final Object call(Object obj) {
        BaseForumActivity this_ = this.activity;
        MelvodexForum it = (MelvodexForum) obj;
        int i = GaldeDexListContainerActivity.defaultIndex;
        return this_.fetchForumStatusAlt(it);
    }

    public ReactForumMapper(GaldeDexListContainerActivity activity) {
        this.activity = activity;
    }
}
