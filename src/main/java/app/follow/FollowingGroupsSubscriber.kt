/*
 * Turns the response listing followed users across all forums into one group per cached forum,
 * each holding the users attached to it, and emits those groups. The raw user array is also cached
 * as a string, and a following list is saved for each group with more than one item. With no
 * cached forums it emits null; a missing or unparseable response still emits the empty groups
 * built from the forums.
 */
package app.follow

import app.account.HttpRequestHelper
import app.cache.dir.CacheManager
import app.forum.cache.AppUtils
import app.forum.cache.ForumCache
import app.model.PagedList
import app.network.request.ApiResponse
import app.util.JsonPrefs
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import org.json.JSONArray
import rx.Emitter

internal class FollowingGroupsSubscriber(
    private val owner: ForumFollowLoader,
    private val emitter: Emitter<Collection<PagedList<Any>>>
) : HttpRequestHelper.Callback2<Any?>() {
    override fun onSuccess(o: Any?) {
        val forums: ArrayList<MelvodexForum> = ForumCache.InstanceHolder.INSTANCE.getAllForums(owner.appContext)
        if (AppUtils.isEmptyList(forums)) {
            emitter.onNext(null)
            emitter.onCompleted();
            return
        }

        // 将所有的论坛变成空的列表
        val groupMap = owner.buildForumGroupMap(forums)
        val parsed = ApiResponse.parse(o)

        if (parsed != null) {
            val jobj = parsed.data
            if (jobj != null) {
                val users = jobj.optJSONArray("list")

                // Checking has first means a response without the list key leaves the cache
                // untouched; only an explicit empty array overwrites it with [].
                if (parsed.data.has("list")
                    && JsonPrefs.isEmptyArray(users)
                ) {
                    // 接口认为没有数据，建议清理缓存
                    CacheManager.getInstance(owner.appContext)
                        .saveString("global_pm_all_groups_following_list", JSONArray().toString())
                }
                // 有值才处理
                if (!JsonPrefs.isEmptyArray(users)) {
                    CacheManager.getInstance(owner.appContext)
                        .saveString("global_pm_all_groups_following_list", users.toString())
                    owner.attachUsersToGroups(users, groupMap)
                    for (forum in forums) {
                        val f = groupMap[forum.id.toString()]
                        // Groups with zero or one item are skipped; items can be of other types,
                        // so only UserBean entries are collected below.
                        if (f == null || f.getItems().size <= 1) {
                            continue
                        }

                        val candidates: MutableList<UserBean> = ArrayList()
                        for (o1 in f.getItems()) {
                            if (o1 is UserBean) {
                                candidates.add(o1)
                            }
                        }
                        if (AppUtils.isCollectionNotEmpty(candidates)) {
                            FollowRelationStore.saveFollowingList(
                                forum.id!!.toInt(),
                                forum.userIdInt!!.toInt(), candidates
                            )
                        }
                    }
                }
            }
        }

        emitter.onNext(groupMap.values)
        emitter.onCompleted();
    }
}
