/*
 * Maps a user list to a typed value with type code 6 for the forum, keeping at most the first five
 * users in a new list.
 */
package app.feed.gallery;

import app.forum.cache.AppUtils;
import app.post.data.TypedValue2;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class ListPreviewMapper implements Func1 {
    public final ForumFeedFragment fragment;

    public ListPreviewMapper(ForumFeedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object call(Object usersObj) {
        List newUsers = (List) usersObj;
        List users = new ArrayList<>();
        if (AppUtils.isCollectionNotEmpty(newUsers)) {
            // When the check fails the value still gets a new empty list rather than the input;
            // with 8 users, indices 0 to 4 are kept.
            if (newUsers.size() <= 5) {
                users.addAll(newUsers);
            } else {
                users.addAll(newUsers.subList(0, 5));
            }
        }
        return new TypedValue2<>(6,
                fragment.forumStatus.getId(), users);
    }
}
