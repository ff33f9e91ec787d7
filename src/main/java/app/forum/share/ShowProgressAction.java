/*
 * Shows a non-cancelable progress indicator for the owner fragment. It creates the ProgressHelper
 * lazily in owner.loading, where LoginPmSubscriber later dismisses it.
 */
package app.forum.share;

import app.util.ProgressHelper;

import rx.functions.Action0;

public class ShowProgressAction implements Action0 {
    public final FollowListFragment owner;

    public ShowProgressAction(final FollowListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call() {
        if (owner.loading == null) {
            owner.loading = new ProgressHelper(owner.hostActivity);
        }
        owner.loading.showNonCancelable();
    }
}
