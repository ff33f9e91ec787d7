/*
 * Observable source for keyword search. It asks the subforum DAO for subforums of activity.forumId
 * that match the keyword, leaving out sub-only and link entries, emits the result once and
 * completes.
 */
package app.topic.compose.callbacks;

import app.toolbar.BaseForumActivity;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;

import rx.Emitter;
import rx.functions.Action1;

public final class SubforumKeywordSearchAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;
    public final String keyword;

    public SubforumKeywordSearchAction(GroupSearchSubforumToComposeTopicActivity activity, String keyword) {
        this.activity = activity;
        this.keyword = keyword;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        BaseForumActivity activity = this.activity;
        String keyword = this.keyword;
        Emitter emitter = (Emitter) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        // The result is emitted exactly as the DAO returns it. Unlike the initial list load, no
        // null replacement is done here.
        emitter.onNext(TkForumDaoCore.getSubforumDao().fetchNotSubOnlyAndNotLinkDataSubforumListWithKeyword(String.valueOf(activity.forumId), keyword));
        emitter.onCompleted();
    }
}
