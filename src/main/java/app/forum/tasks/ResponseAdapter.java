/*
 * Passes a successful request's raw answer to AvatarCallbackHelper.deliverResult, which parses it
 * and notifies the helper's target.
 */
package app.forum.tasks;

import app.account.HttpRequestHelper;

public class ResponseAdapter extends HttpRequestHelper.Callback2 {

    public final AvatarCallbackHelper helper;

    public ResponseAdapter(AvatarCallbackHelper helper) {
        super();
        this.helper = helper;
    }

    @Override
    public void onSuccess(Object response) {
        AvatarCallbackHelper.deliverResult(this.helper, response);
    }
}
