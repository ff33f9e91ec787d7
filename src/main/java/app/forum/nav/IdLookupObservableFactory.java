/*
 * A Func1 that maps a forum status to an observable of ResultHolder for the bean's url. When the
 * forum supports get-id-by-url, it creates a buffered observable that runs the lookup on a
 * one-element list holding the resolved url. Otherwise it emits an empty ResultHolder, whose type
 * -1 makes ForumStateUpdater leave the bean unchanged.
 */
package app.forum.nav;

import app.model.RedirectBean;
import app.text.StringHelper;

import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.Observable;
import rx.functions.Func1;

public class IdLookupObservableFactory implements Func1 {
    public final RedirectBean state;
    public final LinkResolver owner;

    public IdLookupObservableFactory(LinkResolver resolver, RedirectBean urlState) {
        this.owner = resolver;
        this.state = urlState;
    }

    @Override
    public Object call(Object input) {
        ForumStatus forumStatus = (ForumStatus) input;
        Observable observable;
        if (forumStatus.isGetIdByUrl()) {
            ForumRequestHolder bridge = new ForumRequestHolder(this.owner.context, forumStatus);
            observable = Observable.create(new IdLookupAction(bridge, StringHelper.createSingletonList(this.state.resolveUrl())),
                    Emitter.BackpressureMode.BUFFER);
        } else {
            observable = Observable.just(new ForumRequestHolder.ResultHolder());
        }
        return observable;
    }
}
