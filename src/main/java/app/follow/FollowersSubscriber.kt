/*
 * Parses a forum's followers and, when authorId equals forumId and the list is non-empty, saves
 * the users flagged isFollowing as a following list and replaces the cached followers for this
 * forum and user. It always emits the parsed list, possibly empty, then completes.
 */
package app.follow

import app.account.HttpRequestHelper
import app.forum.cache.AppUtils
import app.network.request.ApiResponse
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.UserBean
import rx.Emitter

internal class FollowersSubscriber(
    private val owner: ForumFollowLoader,
    private val authorId: Int,
    private val forumId: Int,
    private val userId: Int,
    private val emitter: Emitter<ArrayList<UserBean>>
) : HttpRequestHelper.Callback2<Any?>() {
    override fun onSuccess(o: Any?) {
        val parsed = ApiResponse.parse(o)

        val users: ArrayList<UserBean> = ArrayList()
        if (parsed != null && parsed.data != null) {
            ForumFollowLoader.parseUserList(owner, users, parsed.data!!)
        }

        if (AppUtils.isCollectionNotEmpty(users)
            && authorId == forumId
        ) {
            val groups: MutableList<UserBean> = ArrayList()

            // 自己是否是粉丝
            for (user in users) {
                if (user.isFollowing) groups.add(user)
            }

            //  粉丝列表:登陆者是否正在关注他们
            FollowRelationStore.saveFollowingList(userId, forumId, groups)

            // Clearing before saving makes the stored followers exactly this response; the clear
            // takes forumId first, while the save below takes userId first.
            TkForumDaoCore.getFollowRelationDao().clearFollowerInForum(forumId, userId)
            TkForumDaoCore.getFollowRelationDao()
                .saveFollowerInForum(userId, users)
        }

        emitter.onNext(users);
        emitter.onCompleted()
    }
}
