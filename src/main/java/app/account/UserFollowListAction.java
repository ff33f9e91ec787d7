package app.account;

import android.content.Context;

import app.forum.parse.UserBeanParser;
import app.network.request.ApiResponse;

import com.melvodex.base.model.UserBean;

import org.json.JSONArray;

import java.util.ArrayList;

/**
 * One request for an app account's followers or followings, or for a blog post's likers: the
 * response handler hands the users of the answer's "list" to the callback.
 */
public class UserFollowListAction {
    public Context context;
    public ListCallback callback;

    public UserFollowListAction(Context context) {
        this.context = context;
    }

    /** Parses the users of the answer; a failed request or an answer without "list" gives null. */
    public void deliver(Object result) {
        // Users is null, not empty, when the response, its data or "list" is missing; an empty
        // "list" gives an empty list.
        ApiResponse response = ApiResponse.parse(result);
        ArrayList<UserBean> users = null;
        JSONArray list = response != null && response.data != null ? response.data.optJSONArray("list") : null;
        if (list != null) {
            users = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                UserBean user = UserBeanParser.fromJsonPartial(list.optJSONObject(i));
                // Entries the parser returns null for are dropped, so the result may be shorter
                // than "list".
                if (user != null) users.add(user);
            }
        }
        // The callback is optional; without it the parsed users are discarded.
        if (callback != null) callback.onUsersLoaded(users);
    }

    public interface ListCallback {
        void onUsersLoaded(ArrayList<UserBean> users);
    }
}
