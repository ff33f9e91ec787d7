/*
 * Wraps each emitted value, cast to CharSequence, in an observable that emits just that value.
 */
package app.forum.link;

import com.syledor.tapatalkpro.directory.onboarding.ObForumSearchActivity;

import rx.Observable;
import rx.functions.Func1;

public class TextToObservable implements Func1 {
    public TextToObservable(ObForumSearchActivity activity) {
    }

    @Override
    public Object call(Object o) {
        return Observable.just((CharSequence) o);
    }
}
