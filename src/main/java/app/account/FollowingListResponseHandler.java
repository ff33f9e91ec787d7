package app.account;

/**
 * Takes the answer to the request for the accounts an app account follows and hands it to the action.
 */
public class FollowingListResponseHandler extends HttpRequestHelper.Callback2 {
    public final UserFollowListAction action;

    public FollowingListResponseHandler(UserFollowListAction action) {
        this.action = action;
    }

    @Override
    public void onSuccess(Object result) {
        // Forwards the answer as it came; UserFollowListAction.deliver parses it and handles a
        // failed request.
        action.deliver(result);
    }
}
