/*
 * Rx map step that turns an emitted forum model into its forum status by calling loadStatus on the
 * cache singleton, with the search activity as the context.
 */
package app.topic.compose.callbacks;

import app.util.ForumStatusCache2;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.melvodex.base.model.MelvodexForum;

import rx.functions.Func1;

public final class MelvodexForumToStatusFunc implements Func1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    public MelvodexForumToStatusFunc(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Func1
    public final Object call(Object obj) {
        GroupSearchSubforumToComposeTopicActivity activity = this.activity;
        MelvodexForum forum = (MelvodexForum) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        // The returned status goes downstream unchanged, and ForumStatusUpdateAction receives it
        // in this screen.
        return ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(activity, forum);
    }
}
