/*
 * Applies one person search result to the search fragment. A failed search with no users shows the
 * error message and an empty picture. Otherwise, users in the forum's ignored id list are flagged
 * as blocking, the empty or no-data view is updated, and the adapter's list is replaced and
 * redrawn. Errors and completion are ignored.
 */
package app.forum.search;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import app.forum.cache.AppUtils;
import app.forum.tasks.OnlineUsersLoader;
import rx.Subscriber;

public class PersonSearchResultSubscriber extends Subscriber<OnlineUsersLoader.OnlineUsersResult> {
    public final PersonSearchFragment fragment;

    public PersonSearchResultSubscriber(PersonSearchFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {

    }

    @Override
    public void onNext(OnlineUsersLoader.OnlineUsersResult onlineUsersResult) {
        List<UserBean> users = onlineUsersResult.users;
        // A failure that still returned users falls to the else branch, so those users are shown.
        if (!onlineUsersResult.success && (users == null || users.size() == 0)) {
            fragment.showNoDataMessage(onlineUsersResult.errorMessage, R.drawable.empty_topic);
            fragment.recyclerView.setFootViewVisible(false);
        } else {
            if (AppUtils.isEmpty(users)) {
                // A successful search with no users shows the empty state for the current keyword,
                // and the list is still cleared below.
                fragment.showSearchEmpty(fragment.keyword);
            } else {
                ArrayList<String> userIdList = fragment.forumStatus.getIgnoredUidList();
                for (UserBean user :
                        users) {
                    // Ignored ids are strings, so each fuid is converted with String.valueOf
                    // before the lookup. For example, fuid 42 matches the entry '42'.
                    if (userIdList.contains(String.valueOf(user.getFuid()))) {
                        user.setBlocking(true);
                    }
                }
                fragment.hideNoData();
            }
            fragment.recyclerView.setFootViewVisible(false);
            fragment.adapter.users.clear();
            // Null users are caught by the empty check above and leave the list empty.
            if (users != null) {
                fragment.adapter.users.addAll(users);
            }
            fragment.adapter.notifyDataSetChanged();
        }
    }
}
