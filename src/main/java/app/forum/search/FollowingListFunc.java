/*
 * Picks the source list of users for the conversation user picker, chosen by a tag string.
 */
package app.forum.search;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.model.UserBean;

import java.util.List;

import rx.functions.Func1;

public class FollowingListFunc implements Func1<String, List<UserBean>> {
    public final ConversationUserFragment presenter;

    public FollowingListFunc(ConversationUserFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public List<UserBean> call(String s) {
        // The three listed tags load, from the local follow relation store, the users that the
        // forum account follows in this forum. Any other tag returns the fragment's userList as it
        // is.
        switch (s) {
            case "group_pm":
            case "conv_invite":
            case "group_home_page":
                int forumId = presenter.forumStatus.getId();
                int pushUserId = presenter.forumStatus.melvodexForum.getUserIdInt();
                return TkForumDaoCore.getFollowRelationDao()
                        .getFollowingInForum(forumId, pushUserId);
            default:
                return presenter.userList;
        }
    }
}
