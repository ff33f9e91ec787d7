/*
 * Rx callback that replaces the items of the subforum search adapter with a loaded list and
 * refreshes the view. A null list leaves the adapter empty, and a null adapter makes the call do
 * nothing.
 */
package app.topic.compose.callbacks;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;

import java.util.ArrayList;

import rx.functions.Action1;

public final class GroupSubforumsLoadAction implements Action1 {
    public final GroupSearchSubforumToComposeTopicActivity activity;

    @Override
    public final void call(Object o) {
        ArrayList subforumList = (ArrayList) o;
        TrendingAdapter adapter = activity.adapter;
        if (adapter != null) {
            adapter.getItems().clear();
            if (subforumList != null) {
                adapter.getItems().addAll(subforumList);
            }
            adapter.notifyDataSetChanged();
        }
    }

    public GroupSubforumsLoadAction(GroupSearchSubforumToComposeTopicActivity activity) {
        this.activity = activity;
    }
}
