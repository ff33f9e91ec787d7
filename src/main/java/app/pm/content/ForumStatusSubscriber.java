/*
 * Receives the forum status for the PM content fragment and decides the next step. A result is
 * stored on the fragment, then either login is ensured, when the user is not logged in or the
 * login has expired, or the PM box is loaded. A TkRxException shows its message as a toast and
 * closes the host when it is a PMContentActivity; other errors are ignored, and any exception
 * raised while reporting is swallowed.
 */
package app.pm.content;

import android.widget.Toast;

import com.syledor.tapatalkpro.forum.pm.PMContentActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import rx.Subscriber;

public class ForumStatusSubscriber extends Subscriber {

    public final PmContentFragment owner;


    public ForumStatusSubscriber(PmContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        try {
            if (e instanceof TkRxException) {
                Toast.makeText(owner.activity, ((TkRxException) e).getMsg(), Toast.LENGTH_SHORT).show();
                if (owner.activity instanceof PMContentActivity) {
                    owner.activity.finish();
                }

            }
        } catch (Exception e1) {

        }

    }

    @Override
    public void onNext(Object object) {
        // Any emitted item that is not a ForumStatus throws a ClassCastException here.
        ForumStatus result = (ForumStatus) object;
        // Stored before the checks because both branches read owner.forumStatus.
        owner.forumStatus = result;
        if (!owner.forumStatus.isLogin() || owner.forumStatus.loginExpire) {
            owner.ensureLoggedIn();
        } else {
            owner.loadPmBox();
        }
    }

}
