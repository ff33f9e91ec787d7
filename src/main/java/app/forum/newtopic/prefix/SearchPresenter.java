/*
 * Base presenter for a TopicSearchView; subclasses run a keyword search, either fresh or loading
 * more.
 */
package app.forum.newtopic.prefix;

import app.mvp.presenter.BasePresenter;

public abstract class SearchPresenter extends BasePresenter<TopicSearchView> {
  public SearchPresenter(TopicSearchView view) {
    super(view);
  }
  public abstract void search(String keyword, boolean isLoadMore);
}
