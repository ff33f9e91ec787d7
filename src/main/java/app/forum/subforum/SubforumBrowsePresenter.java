package app.forum.subforum;

/**
 * MVP
 * SubforumPresenter
 */
public interface SubforumBrowsePresenter {
}
