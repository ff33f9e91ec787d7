/*
 * Hands each response to UserListParser.handleUserList as type 1, so the list is parsed but
 * neither stored count changes.
 */
package app.account;

public class UserListFollowCallback extends HttpRequestHelper.Callback2 {
    public final UserListParser parser;
    
    public UserListFollowCallback(UserListParser parser) {
        this.parser = parser;
    }
    
    @Override
    public void onSuccess(Object response) {
        this.parser.handleUserList(response, 1);
    }
}
