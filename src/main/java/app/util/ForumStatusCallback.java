/*
 * Relays a forum status lookup to an Rx subscriber. A successful status is stored back on the
 * outer subscription's request before it is emitted, and a failure becomes a TkRxException
 * carrying the error id.
 */
package app.util;


import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import rx.Subscriber;

public class ForumStatusCallback implements ForumApiCall.ForumStatusListener{
        public final ForumStatusOnSubscribe outer;
        public final Subscriber subscriber;

    public ForumStatusCallback(ForumStatusOnSubscribe outer, Subscriber subscriber) {
        this.outer = outer;
        this.subscriber = subscriber;
    }

    @Override
    public void onSuccess(ForumStatus forumStatus) {
        // Written back so the request holds the fetched status, matching the other two paths in
        // the outer call, which emit request.forumStatus.
        outer.request.forumStatus = forumStatus;
        subscriber.onNext(forumStatus);
        subscriber.onCompleted();
    }

    @Override
    public void onError(int errid, String errMsg) {
        TkRxException exception = new TkRxException(errMsg, 0, new Exception());
        exception.setErrorCode(errid);
        subscriber.onError(exception);
        subscriber.onCompleted();
    }
}
