/*
 * Builds Observables for forum following pages, follower pages and grouped following lists, each
 * backed by an action object that is handed this loader. It also supplies helpers that turn JSON
 * into UserBean lists or per-forum groups. buildForumGroupMap has to run before
 * attachUsersToGroups, because users are only placed into groups that already exist. Each group
 * ends with a "view_all" marker.
 */
package app.follow

import android.content.Context
import app.model.PagedList
import app.forum.parse.UserBeanParser
import app.util.StringUtils
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import org.json.JSONArray
import org.json.JSONObject
import rx.Emitter
import rx.Observable
import rx.functions.Action1

class ForumFollowLoader(context: Context) {
    @JvmField val appContext = context.applicationContext

    fun loadForumFollowing(forumId: Int, userId: Int, myUserId: Int, page: Int, pageSize: Int): Observable<ArrayList<UserBean>> {
        return Observable.create(ForumPageLoader(this, forumId, userId, myUserId, page, pageSize) as Action1<Emitter<ArrayList<UserBean>>>, Emitter.BackpressureMode.BUFFER)
    }

    fun loadForumFollowers(forumId: Int, userId: Int, myUserId: Int, page: Int, pageSize: Int): Observable<ArrayList<UserBean>> {
        return Observable.create(FollowerListLoader(this, forumId, userId, myUserId, page, pageSize) as Action1<Emitter<ArrayList<UserBean>>>, Emitter.BackpressureMode.BUFFER)
    }

    fun loadAllFollowingGroups(page: Int, pageSize: Int): Observable<Collection<PagedList<Any>>> {
        return Observable.create(FollowingPreloadAction(this, page, pageSize) as Action1<Emitter<Collection<PagedList<Any>>>>, Emitter.BackpressureMode.BUFFER)
    }

    /**
     * Keys are forum ids as strings, kept in input order; a repeated id replaces the earlier
     * group.
     */
    fun buildForumGroupMap(forums: ArrayList<MelvodexForum>): LinkedHashMap<String, PagedList<Any>> {
        val groups = LinkedHashMap<String, PagedList<Any>>()
        forums.forEach { forum ->
            val group = PagedList<Any>().apply {
                this.forum = forum
                getItems().add("view_all")
            }
            groups[forum.id.toString()] = group
        }
        return groups
    }

    fun attachUsersToGroups(userJsonArray: JSONArray, groups: LinkedHashMap<String, PagedList<Any>>) {
        for (i in 0 until userJsonArray.length()) {
            val user = UserBeanParser.fromJson(userJsonArray.optJSONObject(i)) ?: continue
            // Drops unparsable entries, users with an empty display or user name, and users whose
            // fid matches no group.
            if (StringUtils.isEmptyString(user.forumUserDisplayNameOrUserName)) continue
            // The insertion index is size minus one. For example, items [u1, "view_all"] have size
            // 2, so the next user goes in at index 1, giving [u1, u2, "view_all"].
            val group = groups[user.fid.toString()] ?: continue
            // Keep the trailing "view_all" entry last
            group.items.add(group.items.size - 1, user)
        }
    }

    companion object {
        @JvmStatic
        fun parseUserList(loader: ForumFollowLoader, outputList: ArrayList<UserBean>, response: JSONObject) {
            // A response without a "list" array adds nothing. Otherwise parsed users with a
            // non-empty display or user name are appended to outputList in reply order.
            val rawList = response.optJSONArray("list") ?: return
            for (i in 0 until rawList.length()) {
                val user = UserBeanParser.fromJson(rawList.optJSONObject(i)) ?: continue
                if (!StringUtils.isEmptyString(user.forumUserDisplayNameOrUserName)) {
                    outputList.add(user)
                }
            }
        }
    }
}
