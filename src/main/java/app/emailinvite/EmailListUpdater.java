/*
 * Handles a loaded contact list. A non-empty list replaces contactsCache, and tab 0 is then
 * redrawn from contactsCache.
 */
package app.emailinvite;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

import java.util.List;

import rx.functions.Action1;

public class EmailListUpdater implements Action1 {

    public final EmailContactActivity activity;

    public EmailListUpdater(EmailContactActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void call(Object o) {
        List contacts = (List) o;
        // An empty or null list leaves contactsCache untouched. It is shown in tab 1 instead, and
        // tab 0 keeps showing the previous cache.
        if (AppUtils.isEmptyList(contacts)) {
            activity.updateFragmentData(
                    activity.contactFragments[1],
                    contacts);
        } else
            activity.contactsCache = contacts;
        activity.updateFragmentData(activity.contactFragments[0],
                activity.contactsCache);
    }
}
