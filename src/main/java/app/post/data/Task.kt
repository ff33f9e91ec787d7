/*
 * Describes a reward task and reports how far it has come toward targetNumber. For two actions,
 * session and profile state can mark the task done even when the stored currentNumber lags behind.
 */
package app.post.data

import app.model.UserProfilePrefs
import app.status.UserSession
import app.util.StringUtils
import com.syledor.tapatalkpro.MelvodexApp

data class Task(val taskId: String,
                val title: String,
                val image: String,
                val description: String,
                val shortDescription: String,
                val rewardCount: Int,
                val rewardType: String,
                val targetNumber: Int,
                var currentNumber: Int,
                val action: String,
                val rewardDescription: String) {

    /**
     * For "register" with a logged-in session, or "upload_avatar" with a non-empty avatar URL and
     * the session's upload flag set, this returns targetNumber; otherwise it returns the stored
     * currentNumber.
     */
    val currentProgress: Int
        get() {
            if ("register" == action && UserSession.getInstance().isLoggedIn) {
                return targetNumber
            }

            if ("upload_avatar" == action) {
                val userProfilePrefs = UserProfilePrefs.getInstance(MelvodexApp.instance.applicationContext)
                if (StringUtils.isNotEmpty(userProfilePrefs.avatarUrl)
                    && UserSession.getInstance().hasUploadedAvatar()) {
                    return targetNumber
                }
            }

            return currentNumber
        }

    /**
     * Fraction of the target reached in float math, e.g. a currentProgress of 3 with a
     * targetNumber of 4 gives 0.75.
     */
    val progressRatio: Float
        get() = currentProgress / (targetNumber*1.0f)

    /**
     * Two tasks are equal when taskId and the stored currentNumber match; the other fields and the
     * derived progress are ignored.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Task) return false
        return this.taskId == other.taskId  && this.currentNumber == other.currentNumber
    }
}
