/*
 * Turns the JSON reply of the remove-follow request into one ContentItem. The item's visible flag
 * carries the success field and its title carries the server message. It then completes the
 * emitter of the Observable built by RemoveFollowEmitter.
 */
package app.follow;

import app.account.HttpRequestHelper;

import app.network.request.ApiResponse;
import app.post.model.ContentItem;

import rx.Emitter;

public class RemoveFollowCallback extends HttpRequestHelper.JsonCallback {
    public final Emitter emitter;

    public RemoveFollowCallback(final RemoveFollowEmitter removeFollowEmitter, final Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(final Object o) {
        var apiResponse = ApiResponse.parse(o);
        var contentItem = new ContentItem();
        // An unparseable reply still emits an item, with visible false and no title, instead of an
        // error.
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
