/*
 * Final subscriber of the prefix load: it hides the activity's progress on completion, error or
 * value, and on a value it also selects that string as the prefix.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;

import rx.Subscriber;

public class PrefixLoadSubscriber extends Subscriber {

    public final EditTitlePrefixActivity activity;

    public PrefixLoadSubscriber(EditTitlePrefixActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {
        EditTitlePrefixActivity.hideProgress(activity);

    }

    @Override
    public void onError(Throwable e) {
        // The error is dropped after hiding progress, so selectPrefix is not called on a failed
        // load.
        EditTitlePrefixActivity.hideProgress(activity);
    }

    @Override
    public void onNext(Object obj) {
        String title = (String) obj;
        EditTitlePrefixActivity.hideProgress(activity);
        activity.selectPrefix(title);
    }
}
