/*
 * Completion handler for the tag-unsubscribe post, which ignores the response.
 */
package app.forum.tasks;

import app.account.HttpRequestHelper;

public class TagUnsubscribeCallback extends HttpRequestHelper.Callback2 {
    public final TagUnsubscriber owner;

    public TagUnsubscribeCallback(TagUnsubscriber owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object o) {

    }
}
