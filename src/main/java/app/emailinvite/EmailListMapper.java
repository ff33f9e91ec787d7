/*
 * One step of an Rx chain. It passes a user list through EmailContactActivity.excludeCachedEmails
 * for this activity and returns what that produces.
 */
package app.emailinvite;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.functions.Func1;

public class EmailListMapper implements Func1 {

    public final EmailContactActivity activity;

    public EmailListMapper(EmailContactActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object call(Object o) {
        // The raw Func1 input is cast to the user list, so any other input type fails with
        // ClassCastException.
        List<UserBean> users = (List<UserBean>) o;

        return EmailContactActivity.excludeCachedEmails(activity, users);
    }
}
