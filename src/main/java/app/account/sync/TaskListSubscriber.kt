/*
 * Turns a task-list response into Task objects for an Rx emitter, emitting one list, or null when
 * the response cannot be parsed or has no data array, and then completing. Each array entry is
 * read through JsonPrefs with defaults and dropped while KinManager reports its task id as being
 * claimed. Each kept entry's progress count may be replaced from local state depending on its
 * action. For like, reply and new-topic actions the server count is written back to default
 * SharedPreferences when the local count is lower. Entries whose action is "airdrop" go to
 * KinManager.claimOffer instead of into the list.
 */
package app.account.sync

import app.account.HttpRequestHelper
import app.forum.cache.ForumCache
import app.cache2.PrefsUtil
import app.kin.KinManager
import app.model.UserProfilePrefs
import app.network.request.ApiResponse
import app.post.data.Task
import app.status.UserSession
import app.util.JsonPrefs
import app.util.StringUtils
import android.preference.PreferenceManager
import com.syledor.tapatalkpro.MelvodexApp
import rx.Emitter

class TaskListSubscriber(
    private val emitter: Emitter<List<Task>>,
) : HttpRequestHelper.Callback2<Any?>() {

    /**
     * Both branches call onNext exactly once and then reach onCompleted, so a subscriber always
     * gets a single value followed by completion.
     */
    override fun onSuccess(data: Any?) {
        ApiResponse.parse(data)?.takeIf {
            null != it.dataArray
        }?.let { h ->
            val list = mutableListOf<Task>()

            // optJSONObject yields null for entries that are not JSON objects, and those entries
            // are skipped without adding anything.
            for (i in 0 until h.dataArray.length()) {
                h.dataArray.optJSONObject(i)?.let {
                    JsonPrefs(it)
                }?.run {
                    val taskId = getString("task_id", "")
                    // A task currently being claimed makes this block return null, so it is
                    // neither listed nor passed to claimOffer.
                    if (!KinManager.INSTANCE.isClaiming(taskId)) {
                        val title = getString("title", "")
                        val image =
                            getString("image", "https://logos.cdn.example/90-HD.jpg?v=1514449184")
                        val description = getString("description", "")
                        val shortDescription = getString("short_description", "")
                        val rewardCount = getInteger("reward_count", 0)
                        val rewardType = getString("reward_type", "")
                        val targetNumber = getInteger("target_number", 0)
                        var currentNumber = getInteger("current_number", 0)
                        val action = getString("action", "")
                        val rewardDescription = getString("reward_description", "")
                        // current_number from the server is the starting progress, and the
                        // branches below may overwrite it; for example target 1, current 0 and a
                        // registered session give current 1, which marks the task complete.
                        when {
                            "register" == action -> {
                                // register counts as complete as soon as the session is
                                // registered, whatever the server reported.
                                if (UserSession.getInstance().isRegistered()) {
                                    currentNumber = targetNumber
                                }
                            }
                            "upload_avatar" == action -> {
                                // A logged-in user with a non-empty stored avatar URL counts as
                                // having finished the avatar task.
                                if (UserSession.getInstance().isLogin()
                                    && StringUtils.isNotEmpty(
                                        UserProfilePrefs.getInstance(MelvodexApp.m.applicationContext).avatarUrl
                                    )
                                ) {
                                    currentNumber = targetNumber
                                } else if (!UserSession.getInstance().isLogin()) {
                                    if (StringUtils.isNotEmpty(
                                            UserProfilePrefs.getInstance(MelvodexApp.m.applicationContext).avatarUrl
                                        )
                                    ) {
                                        currentNumber = 1
                                    }
                                } else {
                                    currentNumber = 1
                                }
                            }
                            "follow_forum" == action -> {
                                // The cached flag spares the forum-cache lookup; once any forum is
                                // found, the flag is stored so later responses skip the lookup.
                                var isAlreadyFollowForum =
                                    PreferenceManager.getDefaultSharedPreferences(MelvodexApp.m.applicationContext)
                                        .getBoolean("Kin_already_follow_forum", false)
                                if (!isAlreadyFollowForum) {
                                    isAlreadyFollowForum = ForumCache.InstanceHolder.INSTANCE
                                        .getAllForums(MelvodexApp.m.applicationContext).size > 0
                                    if (isAlreadyFollowForum) {
                                        PreferenceManager
                                            .getDefaultSharedPreferences(MelvodexApp.m.applicationContext)
                                            .edit()
                                            .putBoolean("Kin_already_follow_forum", true)
                                            .apply()
                                    }
                                }
                                // Any followed forum completes the task, even when the target is
                                // greater than one.
                                if (isAlreadyFollowForum) {
                                    currentNumber = targetNumber
                                }
                            }
                            "like_post" == action -> {
                                // The local like counter is raised to the server value when lower,
                                // e.g. local 2 and server 5 writes 5, while local 7 is left alone;
                                // currentNumber itself is unchanged.
                                if ((PrefsUtil.getKinLikePostCount(MelvodexApp.m.applicationContext)) < currentNumber) {
                                    PreferenceManager.getDefaultSharedPreferences(MelvodexApp.m.applicationContext)
                                        .edit()
                                        .putInt("Kin_like_post_count", currentNumber)
                                        .apply()
                                }
                            }
                            "post" == action -> {
                                // The reply counter is read and written under the same key, so it
                                // only ever grows toward the server value.
                                if (PreferenceManager.getDefaultSharedPreferences(MelvodexApp.m.applicationContext)
                                        .getInt("Kin_replied_post_count", 0) < currentNumber
                                ) {
                                    PreferenceManager.getDefaultSharedPreferences(MelvodexApp.m.applicationContext)
                                        .edit()
                                        .putInt("Kin_replied_post_count", currentNumber)
                                        .apply()
                                }
                            }
                            "new_topic" == action -> if (PrefsUtil.getKinNewTopicCount(MelvodexApp.m.applicationContext) < currentNumber) {
                                PreferenceManager.getDefaultSharedPreferences(MelvodexApp.m.applicationContext)
                                    .edit()
                                    .putInt("Kin_start_new_topic_count", currentNumber)
                                    .apply()
                            }
                        }

                        // Arguments are positional and must keep the Task constructor's order.
                        Task(
                            taskId,
                            title,
                            image,
                            description,
                            shortDescription,
                            rewardCount,
                            rewardType,
                            targetNumber,
                            currentNumber,
                            action,
                            rewardDescription
                        )
                    } else {
                        // Null here makes the following let skip the entry.
                        null
                    }
                }?.let { task ->
                    //Claim if "airdrop"
                    if ("airdrop" == task.action) {
                        // Airdrop tasks are claimed at once and never appear in the emitted list.
                        KinManager.INSTANCE.claimOffer(task)
                    } else {
                        list.add(task)
                    }
                }
            }

            // The list can be empty when every entry was skipped, claimed or an airdrop.
            emitter.onNext(list)
        } ?: emitter.onNext(null)

        emitter.onCompleted()
    }
}
