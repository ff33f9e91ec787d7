/*
 * Shows a received device-contact list in tab 0. Unlike EmailListUpdater, it does not store the
 * list in contactsCache. A later page switch therefore reloads the cached list instead.
 */
package app.emailinvite;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.functions.Action1;

public class EmailPageUpdater implements Action1 {

    public final EmailContactActivity activity;

    public EmailPageUpdater(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void call(Object o) {
        List<UserBean> deviceContacts = (List<UserBean>) o;
        activity.updateFragmentData(
                activity.contactFragments[0],
                deviceContacts);
    }
}
