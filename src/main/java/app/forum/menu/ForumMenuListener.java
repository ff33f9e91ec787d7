/*
 * Callback contract with a refresh hook and a varargs method that takes message strings.
 */
package app.forum.menu;

public interface ForumMenuListener {
    void onRefresh();
    void showMessages(String... values);
}
