/*
 * Filters a user list against the conversation fragment's exclusion names, keeping only users
 * whose display name or user name is not listed. The result is a new list, so the input is left
 * unchanged. Example: [ann, bob] with exclusion [ann] gives [bob].
 */
package app.forum.search;

import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

import app.forum.cache.AppUtils;
import rx.functions.Func1;

/**
 * exclude existing users
 */
public class ExcludeExistingUsersChecked implements Func1<List<UserBean>, List<UserBean>> {
    public final ConversationUserFragment presenter;

    public ExcludeExistingUsersChecked(ConversationUserFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<UserBean> call(List<UserBean> userBeans) {
        // With no exclusions or no users, the original list object is passed through unfiltered.
        if (!AppUtils.isEmpty(presenter.excludeNameList) && !AppUtils.isEmpty(userBeans)) {
            List<UserBean> result = new ArrayList<>();
            for (UserBean bean :
                    userBeans) {
                if (!presenter.excludeNameList.contains(bean.getForumUserDisplayNameOrUserName())) {
                    result.add(bean);
                }
            }
            return result;
        } else {
            return userBeans;
        }
    }
}
