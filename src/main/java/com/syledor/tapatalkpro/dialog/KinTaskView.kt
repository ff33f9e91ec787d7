/*
 * A FrameLayout card that shows one Kin reward task (progress bar, description, action button)
 * plus a "what is Kin" link. The host assigns task, callback and openFrom after construction.
 * Every click first dismisses the host through callback and is then dispatched by view id. For an
 * unfinished task, the button sends the user to the step that completes it: forum search, the join
 * screen or the avatar picker. For a finished task, it posts a finish event, logs analytics, marks
 * the task id pending and starts an RxJava reward or payment chain on the io scheduler.
 */
package com.syledor.tapatalkpro.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import app.ui.KinTaskErrorAction
import app.ui.KinTaskSuccessAction
import app.ui.ViewCallback
import app.ui.ViewCallbackHolder
import app.kin.EnsureWalletPaymentAction
import app.kin.KinManager
import app.kin.RequestPaymentFunc
import app.post.data.Task as KinTask
import app.status.UserSession
import app.util.ExtraBundle
import app.util.StringUtils
import app.model.UserProfilePrefs
import app.forum.cache.AppUtils

import com.facebook.R
import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity
import com.syledor.tapatalkpro.activity.directory.ics.KinDescriptionActivity
import com.syledor.tapatalkpro.directory.profile.view.EntryProfileFragment
import com.syledor.tapatalkpro.directory.search.TKSearchContainerActivity
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity
import com.syledor.tapatalkpro.view.TaskProgressBar
import com.melvodex.base.analytics.MelvodexTracker

import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.schedulers.Schedulers

class KinTaskView : FrameLayout, View.OnClickListener {
    @JvmField val progressBar: TaskProgressBar
    @JvmField val description: TextView
    @JvmField val actionButton: TextView
    /**
     * Null until the host assigns it; while null, a button click only dismisses the host.
     */
    @JvmField var task: KinTask? = null
    /**
     * onClick casts a non-null callback to ViewCallbackHolder, so any other ViewCallback
     * implementation throws ClassCastException there.
     */
    var callback: ViewCallback? = null
    /**
     * Chooses the analytics "Type" label in trackKinEvent; null or an unmapped value means no
     * event is logged.
     */
    @JvmField var openFrom: KinOpenFrom? = null
    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * The two-argument constructor used by XML inflation delegates with a defStyleAttr of 0.
     */
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, DEFAULT_VALUE)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        // Inflates the task layout into this view itself, so the findViewById calls below search
        // its children; the ids come from several R classes.
        View.inflate(context, com.syledor.tapatalkpro.activity.R.layout.custom_layout_kin_view_task, this)
        progressBar = findViewById(com.syledor.tapatalkpro.activity.R.id.task_progress)
        findViewById<TextView>(R.id.title)
        description = findViewById(com.melvodex.iap.R.id.description)
        actionButton = findViewById(R.id.button)
        val contentView = findViewById<TextView>(com.syledor.tapatalkpro.activity.R.id.what_is_kin_text)
        // Wraps the localized label in blue underlined markup so it reads as a link; Html.fromHtml
        // turns the tags into spans.
        val htmlString = "<font color=\"#0000ff\"><u>" +
                this.resources.getString(com.melvodex.iap.R.string.common_what_is_kin) + "</u></font>"
        contentView.text = Html.fromHtml(htmlString)
        contentView.setOnClickListener(this)
        findViewById<View>(R.id.button).setOnClickListener(this)
        actionButton.setOnClickListener(this)
        // Chooses between the light and dark reward backgrounds through
        // AppUtils.getValueByDeviceType.
        this.setBackgroundResource(AppUtils.getValueByDeviceType(context,
                com.syledor.tapatalkpro.activity.R.drawable.dialog_kin_reward_light_bg,
                com.syledor.tapatalkpro.activity.R.drawable.dialog_kin_reward_dark_bg))
    }

    /**
     * With complete true it logs "Kin Task Complete", otherwise "Kin Task View", and passes the
     * openFrom label as "Type". For example, OPEN_FROM_TRIGGER with complete true logs "Kin Task
     * Complete" with Type "Trigger". The elvis return skips logging when openFrom is null or any
     * other value.
     */
    fun trackKinEvent(complete: Boolean) {
        val openFrom = when(openFrom) {
            KinOpenFrom.OPEN_FROM_NOTIFICATION -> "Notification"
            KinOpenFrom.OPEN_FROM_MARKET_PLACE -> "Marketplace"
            KinOpenFrom.OPEN_FROM_TRIGGER -> "Trigger"
            KinOpenFrom.OPEN_FROM_VIP_DIALOG -> "VIPDialog"
            else -> null
        } ?: return
        val eventName = if (complete) "Kin Task Complete" else "Kin Task View"
        MelvodexTracker.getInstance().logEventWithParam(eventName, "Type", openFrom)
    }

    override fun onClick(view: View) {
        // Runs before the id dispatch, so the link click also dismisses the host.
        callback?.let { (it as ViewCallbackHolder).target.dismiss() }
        when (view.id) {
            R.id.button -> {
                val task = task ?: return
                // A ratio below 1 means the task is unfinished, so the user is routed to the
                // action that fulfils it.
                if (task.progressRatio < 1) {
                    val taskTemp = this.task ?: return
                    // Branch order matters: follow_forum is checked before the guest test, so
                    // guests also reach search. Other guest actions get the join screen only for
                    // register or upload_avatar, and then return.
                    when {
                        "follow_forum".equals(taskTemp.action, ignoreCase = true) -> {
                            val context = context
                            val intent = Intent(context, TKSearchContainerActivity::class.java)
                            intent.putExtra("search_type", 1)
                            context.startActivity(intent)
                        }
                        UserSession.getInstance().isGuest() -> {
                            if ("register" == taskTemp.action || "upload_avatar" == taskTemp.action) {
                                ObJoinActivity.startJoin(context as Activity, "data_from_task", null)
                            }
                            return
                        }
                        // Acts only when the stored avatar URL is empty and the host is
                        // AccountEntryActivity; otherwise the click does nothing further.
                        UserSession.getInstance().isLoggedIn() && "upload_avatar" == taskTemp.action -> {
                            UserProfilePrefs.getInstance(context)
                            if (StringUtils.isEmptyString(UserProfilePrefs.Holder.INSTANCE.avatarUrl)
                                    && context is AccountEntryActivity) {
                                val activity = context as AccountEntryActivity
                                val profileFragment: EntryProfileFragment? = activity.profileFragment
                                if (profileFragment != null) {
                                    // Switch to the profile tab before starting the avatar upload
                                    val index = activity.fragmentList.indexOf(profileFragment)
                                    // The pager and the tab are set to the same index so they stay
                                    // in step before the image picker opens.
                                    activity.viewPager.setCurrentItem(index)
                                    activity.selectTab(index)
                                    (activity.profileFragment.controller as app.avatar.upload.AvatarUploadPresenter).showImagePicker()
                                }
                            }
                        }
                    }
                } else {
                    // A finished task still cannot be claimed by a guest; the user is sent to join
                    // instead.
                    if (UserSession.getInstance().isGuest()) {
                        ObJoinActivity.startJoin(context as Activity, "data_from_task", null)
                    } else {
                        val taskTemp = this.task ?: return
                        val tempBundle = ExtraBundle("kin_start_finish_task")
                        tempBundle.extras["task"] = taskTemp
                        AppUtils.postEvent(tempBundle)
                        trackKinEvent(true)
                        // The id is added to the pending set before the chain is subscribed. A
                        // case-insensitive "vip" rewardType uses createRewardObservable. Other
                        // types run EnsureWalletPaymentAction with buffering and then flatMap into
                        // RequestPaymentFunc. There is no observeOn, so the success and error
                        // actions run on whichever thread emits.
                        KinManager.INSTANCE.pendingOfferIds.add(taskTemp.taskId)
                        (if("vip".equals(taskTemp.rewardType, ignoreCase = true))
                            KinManager.INSTANCE.createRewardObservable(taskTemp)
                        else Observable.create(EnsureWalletPaymentAction(KinManager.INSTANCE, taskTemp), Emitter.BackpressureMode.BUFFER)
                                .flatMap(RequestPaymentFunc(KinManager.INSTANCE, taskTemp)))
                                .subscribeOn(Schedulers.io())
                                .subscribe(KinTaskSuccessAction(taskTemp, this), KinTaskErrorAction(this, taskTemp) as Action1<Throwable>)
                    }
                    return
                }
            }
            // The link opens KinDescriptionActivity, after the dismiss above.
            com.syledor.tapatalkpro.activity.R.id.what_is_kin_text -> {
                context.startActivity(Intent(context, KinDescriptionActivity::class.java))
            }
            else -> {}
        }
    }
}
