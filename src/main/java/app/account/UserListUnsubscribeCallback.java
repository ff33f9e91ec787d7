/*
 * Hands each response to UserListParser.handleUserList as type 2, which also stores the list count
 * as the following count.
 */
package app.account;

public class UserListUnsubscribeCallback extends HttpRequestHelper.Callback2 {
    public final UserListParser parser;
    
    public UserListUnsubscribeCallback(UserListParser parser) {
        this.parser = parser;
    }
    
    @Override
    public void onSuccess(Object response) {
        this.parser.handleUserList(response, 2);
    }
}
