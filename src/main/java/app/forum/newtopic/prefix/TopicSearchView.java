/*
 * View contract for the GIF search screen. It covers the loading, empty and retry states, and
 * either replaces the shown GIFs or appends a further page.
 */
package app.forum.newtopic.prefix;

import app.mvp.view.ContextView;
import app.toolbar.BaseForumActivity;

import java.util.List;

public interface TopicSearchView extends ContextView<SearchPresenter, BaseForumActivity> {

    void showLoading();
    void hideLoading();
    void showEmpty();
    void hideEmpty();
    void showRetry();
    void showGifs(List<ImageItem> list);
    void appendGifs(List<ImageItem> list);

}
