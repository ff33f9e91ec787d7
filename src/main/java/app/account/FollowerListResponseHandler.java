package app.account;

/**
 * Takes the answer to the request for an app account's followers and hands it to the action.
 */
public class FollowerListResponseHandler extends HttpRequestHelper.Callback2 {
    public final UserFollowListAction action;

    public FollowerListResponseHandler(UserFollowListAction action) {
        this.action = action;
    }

    @Override
    public void onSuccess(Object result) {
        // Passes the answer unparsed; deliver does the parsing and the null-on-failure rule.
        action.deliver(result);
    }
}
