/*
 * Turns a user list response into UserBeans for a UserListListener and, for some request types,
 * records the list's count in the shared UserProfilePrefs. The three UserList callbacks call
 * handleUserList with their own type.
 */
package app.account;

import android.content.Context;

import app.model.UserProfilePrefs;
import app.network.request.ApiResponse;
import app.forum.parse.UserBeanParser;
import app.util.StringUtils;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;

import org.json.JSONArray;

@Deprecated
public class UserListParser {
    public Context context;
    public UserProfilePrefs state;
    public UserListListener listener;
    
    public UserListParser(Context context) {
        this.context = context.getApplicationContext();
        // Sets the application context on the shared UserProfilePrefs instance, which affects
        // every user of that singleton.
        UserProfilePrefs obj = UserProfilePrefs.Holder.INSTANCE;
        obj.context = context.getApplicationContext();
        this.state = UserProfilePrefs.Holder.INSTANCE;
    }
    
    public final void handleUserList(Object response, int type) {
        // With no listener, nothing is parsed and no count is stored.
        if (this.listener == null) {
            return;
        }
        ApiResponse r = ApiResponse.parse(response);
        if (r != null && r.success && r.data != null) {
            int count = r.data.optInt("count");
            // Type 2 stores the count as the following count and type 3 as the follower count; any
            // other type stores nothing.
            if (type == 2) {
                state.setFollowingCount(count);
            }
            if (type == 3) {
                state.setFollowerCount(count);
            }
            ArrayList<UserBean> userBeanList = new ArrayList();
            JSONArray array = r.data.optJSONArray("list");
            // A missing or empty list yields an empty result, which differs from the null sent for
            // a failed response.
            if (array == null || array.length() == 0) {
                this.listener.onUsersLoaded(userBeanList);
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                try {
                    UserBean userBean = UserBeanParser.fromJsonPartial(array.optJSONObject(i));
                    if (userBean != null) {
                        // Entries that parse to null or throw are skipped, and a user with fuid 0
                        // and no name is shown as "Guest". For example, two entries where one is
                        // malformed deliver a single user.
                        if (userBean.getFuid() == 0 && StringUtils.isEmptyString(userBean.getForumUserDisplayNameOrUserName())) {
                            userBean.setForumUsername("Guest");
                        }
                        userBeanList.add(userBean);
                    }
                } catch (Exception ignored) {
                }
            }
            this.listener.onUsersLoaded(userBeanList);
            return;
        }
        this.listener.onUsersLoaded(null);
    }
    
    public interface UserListListener {
        void onUsersLoaded(ArrayList<UserBean> users);
    }
}
