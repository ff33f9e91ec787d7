/*
 * Rx no-argument action that shows the activity's progress indicator; PrefixLoadSubscriber hides
 * that indicator on every outcome.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;

import rx.functions.Action0;

public class PrefixRefreshAction implements Action0 {

    public final EditTitlePrefixActivity activity;

    public PrefixRefreshAction(EditTitlePrefixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        EditTitlePrefixActivity.showProgress(activity);
    }
}
