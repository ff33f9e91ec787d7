/*
 * Observable source for the search screen. It reads the subforums of activity.forumId from the
 * subforum DAO, leaving out sub-only and link entries, emits that list once and completes.
 */
package app.topic.compose.callbacks;

import app.toolbar.BaseForumActivity;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;

import kotlin.collections.EmptyList;

import rx.Emitter;
import rx.functions.Action1;

public final class LoadSubforumListAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    public LoadSubforumListAction(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }

    @Override // rx.functions.Action1
    public final void call(Object obj) {
        BaseForumActivity activity = this.activity;
        Emitter emitter = (Emitter) obj;
        int defaultValue = GroupSearchSubforumToComposeTopicActivity.DEFAULT_VALUE;
        // The DAO query is keyed by the forum id as a String, so the numeric id is converted
        // first.
        ArrayList<Subforum> subforums = TkForumDaoCore.getSubforumDao().fetchNotSubonlyAndNotLinkData(String.valueOf(activity.forumId));
        // A null result is replaced by Kotlin's empty list, so subscribers always receive a List
        // and never null.
        if (subforums == null) {
            emitter.onNext(EmptyList.INSTANCE);
        } else {
            emitter.onNext(subforums);
        }
        // Completion follows the single emission, so each subscription produces exactly one list.
        emitter.onCompleted();
    }
}
