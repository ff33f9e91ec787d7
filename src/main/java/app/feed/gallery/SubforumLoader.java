/*
 * Rx emission action that reads subforums of the current forum from the local DAO, ordered by name
 * with the argument 10, fills each one's child list from the DAO, then emits them as one typed
 * value with type code 4 and completes.
 */
package app.feed.gallery;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;

import app.forum.cache.AppUtils;
import app.post.data.TypedValue2;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.functions.Action1;

public class SubforumLoader implements Action1 {
    public final ForumFeedFragment fragment;

    public SubforumLoader(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Object e) {
        Emitter<TypedValue2> emitter = (Emitter<TypedValue2>) e;
        List<Subforum> result = TkForumDaoCore.getSubforumDao()
                .fetchCategoryDataOrderAscByName(fragment.forumStatus.getForumId(), 10);
        if (AppUtils.isCollectionNotEmpty(result)) {
            for (Subforum subforum : result) {
                ArrayList<Subforum> childList = TkForumDaoCore.getSubforumDao()
                        .fetchChildData(fragment.forumStatus.getForumId(), subforum.getSubforumId());
                if (AppUtils.isCollectionNotEmpty(childList)) {
                    // The child list is replaced only when the DAO returns children, so a subforum
                    // with none keeps its existing list.
                    subforum.getChildForumList().clear();
                    subforum.getChildForumList().addAll(childList);
                }
            }
        }
        // The result list is emitted even when the check above fails.
        emitter.onNext(new TypedValue2<>(4, fragment.forumStatus.getId(), result));
        emitter.onCompleted();
    }
}
