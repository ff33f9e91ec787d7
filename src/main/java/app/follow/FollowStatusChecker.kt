/*
 * Starts a follow-status check for a list of users, returning an Observable that runs
 * MultiFollowCheckAction over its own copy of that list, with buffered backpressure.
 */
package app.follow

import android.content.Context
import app.forum.cache.AppUtils
import com.melvodex.base.model.UserBean
import rx.Emitter
import rx.Observable
import rx.functions.Action1

class FollowStatusChecker(context: Context) {
    @JvmField val appContext: Context = context.applicationContext

    fun checkFollowStatus(users: List<UserBean>?, forumId: String, followerId: String?): Observable<List<UserBean>> {
        val targetList = ArrayList<UserBean>()
        // A null or empty input yields an empty list at once, and no check is started.
        if (AppUtils.isEmpty(users)) {
            return Observable.just(targetList)
        }
        // Copying keeps later changes to the caller's list out of the check.
        targetList.addAll(users!!)
        return Observable.create(MultiFollowCheckAction(this, targetList, followerId, forumId) as Action1<Emitter<List<UserBean>>>, Emitter.BackpressureMode.BUFFER)
    }
}
