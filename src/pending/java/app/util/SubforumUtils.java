package app.util;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;

/** The subforums of a forum that the user follows, as the local database keeps them. */
public class SubforumUtils {

    public static ArrayList<Subforum> getSubscribedSubforums(int forumId) {
        return TkForumDaoCore.getSubforumDao().getSubscribeSubforums(forumId);
    }

    public static boolean isSubscribed(int forumId, String subforumId) {
        Subforum subforum = TkForumDaoCore.getSubforumDao().fetchSubforum(forumId, subforumId);
        return subforum != null && subforum.isSubscribe();
    }
}
