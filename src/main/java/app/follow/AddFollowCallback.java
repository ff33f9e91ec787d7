/*
 * Turns the JSON reply of the add-follow request into a single ContentItem. The item's visible
 * flag carries the reply's success field and its title carries the server message. It then
 * completes the emitter, so the Observable built by FollowAddEmitter ends after that one item.
 */
package app.follow;

import app.account.HttpRequestHelper;

import app.network.request.ApiResponse;
import app.post.model.ContentItem;

import rx.Emitter;

public class AddFollowCallback extends HttpRequestHelper.JsonCallback {
    public final Emitter emitter;

    public AddFollowCallback(final FollowAddEmitter followAddEmitter, final Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(final Object o) {
        var apiResponse = ApiResponse.parse(o);
        var contentItem = new ContentItem();
        // A reply that cannot be parsed still emits an item, with visible false and no title,
        // rather than an error.
        if (apiResponse == null) {
            contentItem.visible = false;
        } else {
            contentItem.visible = apiResponse.success;
            contentItem.title = apiResponse.message;
        }

        emitter.onNext(contentItem);
        emitter.onCompleted();
    }
}
