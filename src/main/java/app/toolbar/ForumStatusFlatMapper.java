/*
 * Maps each ForumStatus in an Rx stream to createForumStatusObservable, which stores the status on
 * the activity and re-emits it.
 */
package app.toolbar;

import com.melvodex.base.forum.ForumStatus;

import rx.functions.Func1;

public class ForumStatusFlatMapper implements Func1 {
    public final BaseForumActivity activity;

    public ForumStatusFlatMapper(BaseForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object call(Object forumStatus) {
        return BaseForumActivity.createForumStatusObservable(activity, (ForumStatus) forumStatus);
    }
}
