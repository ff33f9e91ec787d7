/*
 * Serves as a list transform. It puts the searched name at the head of a non-empty user list when
 * no entry already carries that name, so the typed name can be picked even when the search did not
 * return it.
 */
package app.forum.search;

import com.melvodex.base.model.UserBean;

import java.util.List;

import app.forum.cache.AppUtils;
import rx.functions.Func1;

public class AddUserIfAbsentFunc implements Func1<List<UserBean>, List<UserBean>> {
    public final ConversationUserFragment presenter;
    public final String username;

    public AddUserIfAbsentFunc(ConversationUserFragment presenter, String username) {
        this.presenter = presenter;
        this.username = username;
    }

    @Override
    public List<UserBean> call(List<UserBean> userBeans) {
        // An empty list is returned untouched, so no placeholder is added when the search found
        // nothing.
        if (AppUtils.isCollectionNotEmpty(userBeans)) {
            boolean existInList = false;
            for (UserBean bean :
                    userBeans) {
                String name = bean.getForumUserDisplayNameOrUserName();
                // The match is exact and case-sensitive. For example, a search for 'bob' does not
                // match an entry 'Bob', so 'bob' is still prepended.
                if (name.equals(username)) {
                    existInList = true;
                    break;
                }
            }
            if (!existInList) {
                UserBean user = new UserBean();
                user.setForumUserDisplayName(username);
                user.setFid(presenter.forumStatus.getId());
                // The input list itself is modified and returned. The placeholder carries only a
                // display name and the forum id.
                userBeans.add(0, user);
            }
        }
        return userBeans;
    }
}
