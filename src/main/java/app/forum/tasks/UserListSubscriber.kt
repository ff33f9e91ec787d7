/*
 * Parses a user-list response into partial UserBeans and emits them as one list, or null when
 * parsing fails or the data array is empty, then completes. When the forum's status is found in
 * ForumStatusCache2 the beans are sorted with UserRewardComparator; otherwise they keep response
 * order.
 */
package app.forum.tasks

import app.account.HttpRequestHelper
import app.forum.cache.AppUtils
import app.forum.parse.UserBeanParser
import app.network.request.ApiResponse
import app.util.JsonPrefs
import app.util.ForumStatusCache2
import com.melvodex.base.model.UserBean
import rx.Emitter
import java.util.Collections

/**
 * Loader of semi-initialized/partial [UserBean]s.
 */
class UserListSubscriber(
    /**
     * Emitter to hold returning light user beans
     */
    private val emitter: Emitter<List<UserBean>>,
    /**
     * Id of Forum they belong to
     */
    private val forumId: String,
) : HttpRequestHelper.Callback2<Any?>() {
    override fun onSuccess(data: Any?) {
        // An empty data array emits null rather than an empty list.
        ApiResponse.parse(data)?.takeUnless {
            JsonPrefs.isEmptyArray(it.dataArray)
        }?.let { h ->
            val beans = mutableListOf<UserBean>()
            for (i in 0 until h.dataArray.length()) {
                // Entries the parser returns null for are dropped, so the list can be shorter than
                // the array.
                UserBeanParser.fromJsonPartial(h.dataArray.optJSONObject(i))?.let {
                    beans.add(it)
                }
            }

            //Sort only when the forum's status is known
            if (beans.size > 0) {
                // The forum id string is turned into an int key for the status cache; a missing
                // cache entry skips sorting.
                AppUtils.toIntOrZero(forumId).let {
                    ForumStatusCache2.SingletonHolder.INSTANCE.get(it)
                }?.let { f ->
                    Collections.sort(beans, UserRewardComparator(f))
                }
            }

            // beans can still be empty here when every entry was rejected by the parser.
            emitter.onNext(beans)
        } ?: emitter.onNext(null)

        emitter.onCompleted()
    }
}
