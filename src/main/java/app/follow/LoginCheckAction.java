/*
 * Rx emitter source that lets a follow flow continue only for a logged-in forum. It emits the
 * ForumStatus and completes, or fails with an IllegalStateException for a guest, so downstream
 * steps never receive a guest status.
 */
package app.follow;

import com.melvodex.base.forum.ForumStatus;

import rx.Emitter;
import rx.functions.Action1;

public final class LoginCheckAction implements Action1 {
    public final ForumStatus forumStatus;

    public LoginCheckAction(ForumStatus forumStatus1) {
        this.forumStatus = forumStatus1;
    }

    @Override
    public final void call(Object obj) {
        ForumStatus forumStatus1 = this.forumStatus;
        Emitter emitter = (Emitter) obj;
        
        if (forumStatus1.isLogin()) {
            emitter.onNext(forumStatus1);
            emitter.onCompleted();
            return;
        } 
        emitter.onError(new IllegalStateException("Guest cannot follow member"));
    }
}
