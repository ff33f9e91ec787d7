package app.account;

/**
 * Takes the answer to the request for the users who liked a blog post and hands it to the action.
 */
public class BlogLikerResponseHandler extends HttpRequestHelper.Callback2 {
    public final UserFollowListAction action;

    public BlogLikerResponseHandler(UserFollowListAction action) {
        this.action = action;
    }

    @Override
    public void onSuccess(Object result) {
        // Hands the raw answer on; deliver parses it and copes with failure.
        action.deliver(result);
    }
}
