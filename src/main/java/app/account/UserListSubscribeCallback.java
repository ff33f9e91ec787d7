/*
 * Hands each response to UserListParser.handleUserList as type 3, which also stores the list count
 * as the follower count.
 */
package app.account;

public class UserListSubscribeCallback extends HttpRequestHelper.Callback2 {
    public final UserListParser parser;

    public UserListSubscribeCallback(UserListParser parser) {
        this.parser = parser;
    }

    @Override
    public void onSuccess(Object response) {
        this.parser.handleUserList(response, 3);
    }
}
