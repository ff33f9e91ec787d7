/*
 * Pairs the account entry activity with an enabled flag for use as a forum list listener; both
 * values are fixed when it is constructed.
 */
package app.account.entry;

import app.account.ForumListHelper;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public class ActivityBoundCallback implements ForumListHelper.Listener {
    public final AccountEntryActivity activity;
    public final boolean enabled;

    public ActivityBoundCallback(AccountEntryActivity accountEntryActivity, boolean enabled) {
        this.activity = accountEntryActivity;
        this.enabled = enabled;
    }
}
