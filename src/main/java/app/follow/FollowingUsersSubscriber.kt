/*
 * Parses the users being followed and, when authorId equals forumId and the list is non-empty,
 * replaces the stored following list for this forum and user, then emits the list and completes.
 */
package app.follow

import app.account.HttpRequestHelper
import app.forum.cache.AppUtils
import app.network.request.ApiResponse
import com.melvodex.base.cache.dao.TkForumDaoCore
import com.melvodex.base.model.UserBean
import rx.Emitter

internal class FollowingUsersSubscriber(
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
            // Clearing first keeps users dropped since the last load from lingering beside the new
            // list.
            TkForumDaoCore.getFollowRelationDao().clearFollowingInForum(forumId, userId)
            FollowRelationStore.saveFollowingList(userId, forumId, users)
        }

        emitter.onNext(users)
        emitter.onCompleted()
    }
}
