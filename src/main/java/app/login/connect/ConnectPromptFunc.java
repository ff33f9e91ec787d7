/*
 * Maps each connect prompt answer to a follow-up stream. True opens the host's messages and
 * returns the follow-users load for the forum. False returns an empty observable, so nothing
 * further is emitted. The host activity must implement ForumMenuListener.
 */
package app.login.connect;

import app.forum.menu.ForumMenuListener;
import app.forum.tasks.ForumStatusLoader;

import rx.Observable;
import rx.functions.Func1;

public class ConnectPromptFunc implements Func1<Boolean, Observable<Boolean>> {
    public final ForumJoinFragment flow;

    public ConnectPromptFunc(ForumJoinFragment flow) {
        this.flow = flow;
    }

    @Override
    public Observable<Boolean> call(Boolean clicked) {
        if (clicked) {
            ((ForumMenuListener) flow.hostActivity).showMessages();
            return new ForumStatusLoader(flow.hostActivity)
                    .loadFollowUsers(flow.forumStatus);
        } else {
            return Observable.empty();
        }
    }
}
