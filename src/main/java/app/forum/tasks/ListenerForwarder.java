/*
 * On a successful HTTP callback, calls the holder's completion listener if one is set at that
 * moment; the response object itself is ignored.
 */
package app.forum.tasks;

import app.account.HttpRequestHelper;

public class ListenerForwarder extends HttpRequestHelper.Callback2 {
    public final ListenerHolder owner;

    public ListenerForwarder(ListenerHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object response) {
        if (owner.listener != null) {
            owner.listener.onComplete();
        }
    }
}
