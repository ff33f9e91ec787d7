/*
 * Emits one white-tinted back-arrow drawable for the host activity and then completes. It has the
 * shape of the emitter callback that Rx Observable.create runs.
 */
package app.toolbar;

import com.melvodex.iap.R;

import java.util.Objects;

import app.forum.cache.AppUtils;
import rx.Emitter;
import rx.Observer;
import rx.functions.Action1;

public final class BackIconEmitter implements Action1 {
    public final BaseToolbarActivity host;

    public BackIconEmitter(BaseToolbarActivity host) {
        this.host = host;
    }

    @Override
    public final void call(Object emitter) {
        BaseToolbarActivity activity = host;
        Observer observer = (Emitter) emitter;
        // A null host throws here, before anything is emitted.
        Objects.requireNonNull(activity);
        observer.onNext(AppUtils.getWhiteTintedDrawable(activity, R.drawable.ic_ab_back_dark));
        observer.onCompleted();
    }
}
