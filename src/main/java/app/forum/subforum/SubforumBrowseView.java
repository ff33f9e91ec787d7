/*
 * Calls the presenter makes on the view: subforum update notices and a lifecycle binding for its
 * loaders.
 */
package app.forum.subforum;

import com.melvodex.base.cache.dao.entity.Subforum;

/**
 * MVP
 * SubforumBrowseFragment
 */
public interface SubforumBrowseView {
    void onSubforumUpdated(String forumId, Subforum subforum, int type);

    <T> com.trello.rxlifecycle.LifecycleTransformer<T> getLoader();
}
