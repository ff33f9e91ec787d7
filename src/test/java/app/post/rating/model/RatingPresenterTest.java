/*
 * Tests RatingPresenter's paging against a recording RatingView. The View class keeps the rows
 * handed to it and whether the empty view was shown. appendPage and onPageLoaded are called
 * directly with lists of UserBean. After each call the test reads back the presenter's page number
 * and hasMore flag.
 */
package app.post.rating.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.post.rating.presenter.BaseRatingPresenter;
import app.post.rating.presenter.RatingView;
import app.toolbar.BaseForumActivity;

import com.melvodex.base.model.UserBean;
import com.melvodex.postlib.model.PostData;
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** How the reaction list pages: when the page advances, when the list ends, what is shown. */
public class RatingPresenterTest {

    /**
     * Most callbacks do nothing; showUsers adds to the rows while appendUsers replaces them, so
     * the row count tells which of the two the presenter called.
     */
    static class View implements RatingView {
        final List<Object> rows = new ArrayList<>();
        boolean empty;

        @Override public void setRefreshing2(boolean isRefreshing) { }
        @Override public String getTopicId() { return ""; }
        @Override public PostData getPost() { return new PostData(); }
        @Override public void setPageNumber(int pageNumber) { }
        @Override public void showRefresh() { }
        @Override public void showLoadMore() { }
        @Override public void clearList() { }
        @Override public void showUsers(List<?> list) { rows.addAll(list); }
        @Override public void showEmptyView() { empty = true; }
        @Override public void appendUsers(List<?> list) { rows.clear(); rows.addAll(list); }
        @Override public GaldeDexType getReactType() { return GaldeDexType.AWARD; }
        @Override public BaseForumActivity getHostContext() { return null; }
    }

    @Test
    public void aPageWithRowsAdvancesAndAnEmptyOneEndsTheList() {
        View view = new View();
        RatingPresenter presenter = new RatingPresenter(view);
        // The first page with rows leaves the page at 2 and hasMore true, with its one row shown.
        presenter.appendPage(Collections.singletonList(new UserBean()), false);
        assertEquals(2, presenter.getPage());
        assertTrue(presenter.isHasMore());
        assertEquals(1, view.rows.size());

        // A further page is added below the rows shown.
        presenter.appendPage(Collections.singletonList(new UserBean()), true);
        assertEquals(3, presenter.getPage());
        assertEquals(2, view.rows.size());

        // An empty page leaves the page at 3, clears hasMore and shows the empty view.
        presenter.appendPage(Collections.emptyList(), false);
        assertEquals(3, presenter.getPage());
        assertFalse(presenter.isHasMore());
        assertTrue(view.empty);
    }

    @Test
    public void theServersNoMoreKeepsThePage() {
        View view = new View();
        RatingPresenter presenter = new RatingPresenter(view);
        // When the server reports no more, the page stays at 1 and hasMore is false, yet the one
        // row given is still shown.
        presenter.onPageLoaded(false, false, Collections.singletonList(new UserBean()));
        assertEquals(1, presenter.getPage());
        assertFalse(presenter.isHasMore());
        assertEquals(1, view.rows.size());
    }
}
