/*
 * Shows a received user list, such as a filtered search result, in the friends tab at
 * contactFragments[1]. followedUsers is not changed, so that list stays as it was.
 */
package app.emailinvite;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.functions.Action1;

public class EmailPageRefresher implements Action1 {

    public final EmailContactActivity activity;

    public EmailPageRefresher(EmailContactActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object o) {
        List<UserBean> users = (List<UserBean>) o;
        activity.updateFragmentData(
                activity.contactFragments[1], users);
    }
}
