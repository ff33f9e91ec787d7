/*
 * Turns the preview-loaded result list for one forum into a PagedList. The group is tagged with
 * the session's forum, labelled with the search keyword and given position 3.
 */
package app.account.sync;

import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

import app.forum.cache.AppUtils;
import app.model.PagedList;
import rx.functions.Func1;

public class ResultGroupMapper implements Func1<ArrayList, PagedList<Topic>> {
    public final SearchSession session;

    public ResultGroupMapper(SearchSession session) {
        this.session = session;
    }

    @Override
    public PagedList<Topic> call(ArrayList items) {
        PagedList group = new PagedList<>();
        group.position = 3;
        group.forum = session.forum;
        // A list of three or fewer items is added whole; a longer one is cut to its first three,
        // so 7 results add items 0 to 2.
        group.getItems().addAll(AppUtils.isCollectionEmpty(items) || items.size() <= 3
                ? items : items.subList(0, 3));
        if (AppUtils.isCollectionNotEmpty(items)) {
            // A non-empty result gets a trailing "view_all" entry, so 7 results give a group of 4
            // entries.
            group.getItems().add("view_all");
        }
        group.label = session.keyword;
        return group;
    }
}
