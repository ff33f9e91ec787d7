/*
 * Rx callback that replaces the grouped forum list with a freshly loaded one and expands every
 * group. When the load gives null or an empty list, one placeholder group is added so the list
 * still shows an entry.
 */
package app.topic.compose.callbacks;

import app.forum.cache.AppUtils;
import app.model.PagedList;

import com.syledor.tapatalkpro.directory.topic.TKSelectForumToComposeTopicActivity;

import java.util.ArrayList;

import rx.functions.Action1;

public final class ForumGroupsLoadAction implements Action1 {
    public final TKSelectForumToComposeTopicActivity activity;

    @Override
    public final void call(Object o) {
        ArrayList expandableGroupItems = (ArrayList) o;
        ExpandableTrendingAdapter adapter = activity.adapter;
        if (adapter != null) {
            // Clearing first makes each call replace the groups instead of appending to them. A
            // null result leaves the list empty.
            adapter.groups.clear();
            if (expandableGroupItems != null) {
                adapter.groups.addAll(expandableGroupItems);
            }
            adapter.notifyDataSetChanged();
            activity.expandableManager.expandAll();
            if (AppUtils.isEmptyList(expandableGroupItems)) {
                // Placeholder group shown when nothing was loaded
                PagedList feedListItem = new PagedList<>();
                feedListItem.position = 7;
                adapter.groups.add(feedListItem);
                adapter.notifyDataSetChanged();
                // Expanding again after the placeholder is added makes the new group open as well.
                adapter.expandableItemManager.expandAll();
            }
        }
    }

    public ForumGroupsLoadAction(TKSelectForumToComposeTopicActivity activity) {
        this.activity = activity;
    }
}
