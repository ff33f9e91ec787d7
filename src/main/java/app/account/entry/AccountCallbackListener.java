/*
 * Keeps a reference to the account entry activity for use as a draft callback; no callback methods
 * are declared here.
 */
package app.account.entry;

import app.forum.tasks.ForumPostDraft;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;

public final class AccountCallbackListener implements ForumPostDraft.DraftCallback {
    public final AccountEntryActivity activity;

    public AccountCallbackListener(AccountEntryActivity activity) {
        this.activity = activity;
    }
}
