/*
 * Receives user lists from an Rx chain and refreshes both tabs. Index 1 gets followedUsers, and
 * index 0 gets contactsCache passed through excludeCachedEmails. onNext adds each non-empty
 * address to emailCache before updating, so the exclusion step sees the new addresses. onError
 * does not report the error; it only shows the empty-search state on each tab whose adapter holds
 * no users.
 */
package app.emailinvite;

import app.util.StringUtils;
import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;
import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.Subscriber;

public class EmailListSubscriber extends Subscriber {

    public final EmailContactActivity activity;

    public EmailListSubscriber(EmailContactActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        /* Nothing to do. */
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onError(Throwable e) {
        // Any exception while touching the fragments is swallowed, so the error path itself cannot
        // throw.
        try {
            // Both fragments must exist before their adapters are inspected; if either is missing,
            // the error is dropped.
            if (activity.contactFragments[1] == null
                    || activity.contactFragments[0] == null)
                return;

            // A missing adapter counts the same as an empty one.
            boolean hasFriendContacts = activity.contactFragments[1]
                    .adapter != null
                    && activity.contactFragments[1]
                    .adapter.users.size() > 0;

            if (!hasFriendContacts) {
                activity.contactFragments[1]
                        .showSearchEmpty();
            }
            boolean hasDeviceContacts = activity.contactFragments[0].adapter != null
                    && activity.contactFragments[0]
                    .adapter.users.size() > 0;
            if (!hasDeviceContacts) {
                activity.contactFragments[0]
                        .showSearchEmpty();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onNext(Object o) {
        List<UserBean> data = (List<UserBean>) o;
        // A null or empty list keeps the previous followedUsers, but both tabs are still refreshed
        // below.
        if (!AppUtils.isEmptyList(data)) {
            for (UserBean bean : data) {
                if (!StringUtils.isEmptyString(bean.getEmail()))
                    activity.emailCache.add(bean.getEmail());
            }
            activity.followedUsers = data;
        }
        activity.updateFragmentData(
                activity.contactFragments[1],
                activity.followedUsers);
        // Runs after emailCache was filled above, so the exclusion works with the updated cache.
        activity.updateFragmentData(
                activity.contactFragments[0],
                EmailContactActivity.excludeCachedEmails(activity, activity.contactsCache));
    }

}
