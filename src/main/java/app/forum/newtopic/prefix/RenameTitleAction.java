/*
 * Rx Action0 that shows the title-edit screen's progress indicator; the dismiss calls in
 * RenameTopicSubscriber hide it again.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;

import rx.functions.Action0;

public class RenameTitleAction implements Action0 {
    public final EditTitlePrefixActivity activity;

    public RenameTitleAction(EditTitlePrefixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void call() {
        EditTitlePrefixActivity.showProgress(activity);
    }
}
