/*
 * Filters the friends list already held by the activity, in memory, and returns the matching users
 * for the friends-tab search. It also records the keyword on the activity.
 */
package app.emailinvite;

import app.util.StringUtils;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Func1;

public class EmailFilter implements Func1 {

    public final EmailContactActivity activity;

    public EmailFilter(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Object call(Object o) {
        String keyword = (String) o;

        activity.searchKeyword = keyword;

        List<UserBean> searchFriends = new ArrayList<UserBean>();
        for (UserBean user : activity.followedUsers) {
            // The Melvodex username is preferred; the plain user name is used only when it is
            // empty.
            String username = "";
            if (!StringUtils.isEmptyString(user.getTapaUsername()))
                username = user.getTapaUsername();
            else
                username = user.getUserName();
            // A name match is a case-sensitive prefix match, while an email match is a substring
            // match. Example: keyword "an" keeps user "anna" and also a user with email "dan@x".
            // Because the email test is an else-branch, a user is added once even when both match.
            // An empty keyword keeps every user with a non-null name or email.
            if (username != null
                    && username.startsWith(keyword)) {
                searchFriends.add(user);
            } else if (user.getEmail() != null && user.getEmail().contains(keyword)) {
                searchFriends.add(user);
            }
        }
        return searchFriends;
    }
}
