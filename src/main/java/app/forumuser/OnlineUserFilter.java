/*
 * Maps an OnlineUsersResult to one holding only the users flagged online, leaving failed or empty
 * results unchanged.
 */
package app.forumuser;

import app.forum.cache.AppUtils;
import app.forum.tasks.OnlineUsersLoader;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

import rx.functions.Func1;

public class OnlineUserFilter implements Func1<OnlineUsersLoader.OnlineUsersResult,OnlineUsersLoader.OnlineUsersResult> {

    public OnlineUserFilter(ForumUserRepository repository) {
    }

    @Override
    public OnlineUsersLoader.OnlineUsersResult call(OnlineUsersLoader.OnlineUsersResult result) {
        // Failed results and results with no users pass through as they are, with their error
        // fields kept.
        if (result.success && AppUtils.isCollectionNotEmpty(result.users)) {
            ArrayList<UserBean> onlineUsers = new ArrayList<>();
            for (UserBean user : result.users) {
                if (user.isOnline()) {
                    onlineUsers.add(user);
                }
            }
            // A fresh result is built, so the error message and reason of the input are not
            // carried over; for example, 5 users with 2 online yield success=true and 2 users.
            result = new OnlineUsersLoader.OnlineUsersResult();
            result.success = true;
            result.users = new ArrayList<>(onlineUsers);
        }
        return result;
    }
}
