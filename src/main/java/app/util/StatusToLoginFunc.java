/*
 * Rx function that turns each fetched forum status into an observable running the login step for
 * it, using the context of the shared API call.
 */
package app.util;

import com.melvodex.base.forum.ForumStatus;

import rx.Observable;
import rx.functions.Func1;

public class StatusToLoginFunc implements Func1 {
    public final ForumApiCall loader;

    public StatusToLoginFunc(ForumApiCall forumApiCall) {
        loader = forumApiCall;
    }

    @Override
    public Object call(Object o) {
        ForumStatus status = (ForumStatus) o;
        return Observable.create( new LoginOnSubscribe (loader, status));
    }
}
