/*
 * Handles the reply to a multi-user follow-status request. It parses the returned user entries and
 * merges each one into the cached user with the same fuid. When a follower id is set, it also
 * mirrors each returned relation into FollowRelationStore. Whatever the reply holds, the cached
 * list is then emitted once and the stream completed.
 */
package app.follow

import android.util.SparseArray
import app.forum.cache.AppUtils
import app.account.HttpRequestHelper
import app.network.request.ApiResponse
import app.forum.parse.UserBeanParser
import app.util.StringUtils
import com.melvodex.base.model.UserBean
import rx.Emitter

class FollowStatusCallback(
    val cachedFollowList: List<UserBean>,
    val followerId: String?,
    val forumId: String,
    val emitter: Emitter<List<UserBean>>
) : HttpRequestHelper.JsonCallback<Any?>() {

    override fun onSuccess(response: Any?) {
        val followResponse = ApiResponse.parse(response)
        if (followResponse != null) {
            val responseArray = followResponse.dataArray
            if (responseArray != null && responseArray.length() > 0) {
                // Indexes reply entries by fuid, so if two entries share a fuid the later one
                // wins; entries that fail to parse are skipped.
                val followMap = SparseArray<UserBean>(cachedFollowList.size)
                for (i in 0 until responseArray.length()) {
                    val bean = UserBeanParser.fromJson(responseArray.optJSONObject(i)) ?: continue
                    followMap.put(bean.fuid, bean)
                }

                // Follow relations are only stored when the current user's id is known
                val shouldCacheStorage = StringUtils.isNotEmpty(followerId)
                cachedFollowList.forEach { item ->
                    item.multiCheckCopyProperty(followMap.get(item.fuid))

                    // A user the reply leaves out keeps the relation stored for them.
                    if (shouldCacheStorage && followMap.get(item.fuid) != null) {
                        // A reply entry marked as following saves the relation with the whole
                        // cached user; any other returned entry deletes the stored relation for
                        // that fuid.
                        if (followMap.get(item.fuid).isFollowing) {
                            FollowRelationStore.saveFollowing(
                                AppUtils.toIntOrZero(forumId),
                                AppUtils.toIntOrZero(followerId),
                                item
                            )
                        } else {
                            FollowRelationStore.deleteFollowing(
                                AppUtils.toIntOrZero(forumId),
                                AppUtils.toIntOrZero(followerId),
                                item.fuid
                            )
                        }
                    }
                }
            }
        }

        // A null reply or an empty array also reaches this point, so on those paths subscribers
        // still get the cached list, unmerged, followed by completion.
        emitter.onNext(cachedFollowList)
        emitter.onCompleted()
    }
}
