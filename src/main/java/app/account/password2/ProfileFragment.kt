/*
 * Shows a forum user's profile in a RecyclerView and builds the options menu of actions on that
 * user: ban, ignore, approve, messaging, account edits and avatar upload. onActivityCreated reads
 * the fragment arguments, works out whether the profile is the viewer's own, builds the adapter
 * and calls loadProfile. loadProfile first resolves the forum's logged-in ForumStatus, then
 * fetches the user info and hands it to UserProfileSubscriber. showResult and the menu actions
 * change the shared forumUser, forumStatus and adapter items, refresh the list and, where the menu
 * depends on the change, invalidate the options menu. Login, refresh and guest events for the same
 * forum, and an OK result with request code 500, restart loading through reloadProfile.
 */
package app.account.password2

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.ViewGroupUtilsApi14

import app.forum.tasks.UnbanUserCallback

import app.animation.CardItemDecoration

import app.toolbar.BaseToolbarActivity
import app.toolbar.BaseForumActivity

import app.account.AccountRepository
import app.account.ForumRepository
import app.account.IgnoreUserAction
import app.avatar.callbacks.AvatarUploadPresenter
import app.avatar.callbacks.CreateImageEmitter
import app.avatar.callbacks.IgnoreErrorAction
import app.avatar.callbacks.PreviewImageAction
import app.avatar.view.AvatarPresenter
import app.avatar.view.AvatarView
import app.cache.dir.ForumCookieStore
import app.follow.FollowRepository
import app.forum.cache.AppUtils
import app.forumuser.ForumUserRepository
import app.status.UserSession
import app.upload.AvatarCompressEmitter
import app.upload.ImageUploadSubscriber
import app.util.ExtraBundle
import app.util.StringUtils
import app.util.ToastUtils
import app.util.ForumStatusCache2
import app.login.CookieRetryListener
import app.base.BaseFragment2

import com.syledor.tapatalkpro.activity.forum.profile.BanUserActivity
import com.syledor.tapatalkpro.activity.forum.profile.ManagePasswordAndEmailActivity
import com.syledor.tapatalkpro.activity.forum.profile.ProfilesActivity
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity
import com.syledor.tapatalkpro.photo_selector.bean.Image
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager
import com.syledor.tools.uploadservice.UploadManager
import com.melvodex.base.analytics.MelvodexTracker
import com.melvodex.base.cache.file.ForumCookiesCache
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.ForumUser
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.model.UserBean
import com.melvodex.base.view.MelvoDexLoading
import com.melvodex.iap.R
import com.trello.rxlifecycle.android.FragmentEvent

import java.util.ArrayList

import rx.Emitter
import rx.Observable
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func1
import rx.schedulers.Schedulers

class ProfileFragment : BaseFragment2(), AvatarView {
    /**
     * Assigned in onActivityCreated from the host activity. The options menu methods do nothing
     * while it is null, and most other methods force-unwrap it, so they must run after that point.
     */
    @JvmField var activity: BaseToolbarActivity? = null
    @JvmField var actionBar: ActionBar? = null
    /**
     * Read from the fragment's forum id argument. loadProfile observes the forum record for this
     * id.
     */
    @JvmField var forumId = 0
    /**
     * May come from a ProfilesActivity host, is replaced from the status cache by matching login
     * or refresh events, and is replaced again each time loadProfile emits. onEvent compares its
     * id with the event's forum id, and the menu and every action read it.
     */
    @JvmField var forumStatus: ForumStatus? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var loadingView: MelvoDexLoading? = null
    @JvmField var adapter: UserInfoAdapter? = null
    /**
     * Read only by followUser, which flips its following flag and raises its follower count
     * locally before the follow request returns.
     */
    @JvmField var user: UserBean? = null
    /**
     * The profile currently shown. It is null until showResult stores a result, and null again
     * after reloadProfile. showResult also uses this object to find the adapter row to replace.
     */
    @JvmField var forumUser: ForumUser? = null
    @JvmField var username: String? = null
    /**
     * May be empty. In that case requestUserIdentity falls back to the loaded user's id.
     */
    @JvmField var userId: String? = null
    @JvmField var loginUserId = 0
    @JvmField var avatarUrl: String? = null
    /**
     * Set only to true, in onActivityCreated, by either of the two checks there. Nothing in this
     * class clears it.
     */
    @JvmField var isOwnProfile = false
    /**
     * Starts true, is overwritten by the is_approved argument, and is set true again after a
     * successful approve.
     */
    @JvmField var isApproved = true
    @JvmField var layoutManager: CustomizeLinearLayoutManager? = null
    /**
     * A new instance is created on each loadProfile emission. onActivityResult and onDestroy cast
     * it to AvatarUploadPresenter.
     */
    @JvmField var presenter: AvatarPresenter? = null

    /**
     * Only events about the forum currently shown trigger a reload. For login or refresh events,
     * the cached status for that id replaces the field first, and a null forumStatus returns
     * early. For continue-as-guest, the current status is kept. For example, an event for forum 7
     * while forumStatus.id is 3 returns with no change.
     */
    override fun onEvent(bundle: ExtraBundle) {
        if ("com.syledor.tapatalkpro.activity|login_request" == bundle.getName()
                || "event_name_profile_refresh" == bundle.getName()) {
            val forumid = bundle.getInt("forumid")
            if (forumStatus == null || forumStatus!!.id != forumid) {
                return
            }
            // Refreshes the field from the cache right away. loadProfile replaces it again when
            // its own lookup emits.
            forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE[forumid]
            reloadProfile()
        }
        if ("com.syledor.tapatalkpro.activity|continue_as_guest" == bundle.getName()
                && forumStatus != null && bundle.getExtras()["forumid"] == forumStatus!!.id) {
            reloadProfile()
        }
    }

    /**
     * Runs two chained requests. On the io scheduler, the forum record for forumId is mapped
     * through the status cache's logged-in lookup, and each emitted status starts the user info
     * fetch. The outer chain ends at the fragment's DESTROY event and the inner one follows the
     * lifecycle. The two listeners are attached to the adapter right after subscribe, before any
     * result arrives, so the adapter must already exist.
     */
    fun loadProfile() {
        ForumRepository(activity)
                .observeForum(forumId).flatMap(object : Func1<MelvodexForum, Observable<ForumStatus?>> {
                    override fun call(melvodexForum: MelvodexForum): Observable<ForumStatus?> {
                        return ForumStatusCache2.SingletonHolder.INSTANCE
                                .loadLoggedInStatus(activity, melvodexForum)
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(object : Subscriber<ForumStatus?>() {
                    override fun onCompleted() {}
                    // Hides the spinner and shows a toast with the error message, or the
                    // throwable's text when the message is null. No retry is made.
                    override fun onError(e: Throwable) {
                        loadingView?.visibility = View.GONE
                        ToastUtils.showToastSafe(activity, e.message ?: e.toString())
                    }

                    override fun onNext(forumStatus: ForumStatus?) {
                        // Binds a fresh presenter to the newly resolved status and creates its
                        // progress helper before any upload can start.
                        presenter = AvatarUploadPresenter(this@ProfileFragment, forumStatus!!)
                        (presenter as AvatarUploadPresenter?)?.createProgressHelper()
                        this@ProfileFragment.forumStatus = forumStatus
                        // Empties the previous user's custom field list before fetching again.
                        // After reloadProfile, forumUser is null and this step is skipped.
                        forumUser?.let {
                            if (!AppUtils.isEmpty(it.customField)) {
                                it.customField.clear()
                            }
                        }
                        // Fetches the user by username and userId with the new status.
                        // UserProfileSubscriber receives the result on the main thread.
                        AccountRepository(activity, this@ProfileFragment.forumStatus)
                                .getUserInfo(username, userId)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(UserProfileSubscriber(this@ProfileFragment))
                    }
                })
        // Set synchronously, not in the callbacks, so the listeners are in place before data
        // arrives.
        adapter!!.actionListener = ProfileActionListener(this)
        adapter!!.profileInteractionListener = ProfileCallbackHolder(this)
    }

    /**
     * Drops the shown user and the list rows, then shows the spinner before loading again. Because
     * forumUser is null, showResult finds no old row to replace.
     */
    fun reloadProfile() {
        forumUser = null
        adapter?.items?.clear()
        loadingView?.visibility = View.VISIBLE
        loadProfile()
    }

    /**
     * Does nothing before activity is set. The action bar elevation is raised to 2dp, converted to
     * pixels, only when it is exactly 0, so any elevation already set is kept.
     */
    fun setActionBarTitle(title: String?) {
        activity?.let {
            actionBar!!.setTitle(title)
            actionBar!!.elevation.takeIf {
                it == 0.toFloat()
            }?.apply {
                actionBar!!.elevation = AppUtils.dpToPx(activity, 2f).toFloat()
            }
        }
    }

    /**
     * Sets the title back to the profile's username each time the fragment becomes visible. Hiding
     * the fragment leaves the title alone.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            setActionBarTitle(username)
        }
    }

    /**
     * Runs after onCreateView, so recyclerView and loadingView are already bound. The steps run in
     * this order: enable the menu, take the host and any status, read the arguments, set the
     * title, build the adapter, wire the list, and only then load.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        setHasOptionsMenu(true)
        activity = getActivity() as BaseToolbarActivity?
        if (activity is ProfilesActivity) {
            forumStatus = (activity as ProfilesActivity?)?.forumStatus
        }
        arguments?.let {
            forumId = it.getInt("melvodex_forum_id")
            username = it.getString("username")
            userId = it.getString("userId")
            avatarUrl = it.getString("avatar_url")
            // There are two independent checks for the own profile: a match with the forum's user
            // id, or a match with the session's Melvodex user id. Either one sets the flag, and
            // neither clears it.
            if (!StringUtils.isEmpty(userId) && forumStatus != null && userId == forumStatus?.userId.toString()) {
                isOwnProfile = true
            }
            // Holds the session-level user id passed by the caller. It is compared with the
            // current session below.
            loginUserId = it.getInt("melvodex_userId")
            if (loginUserId == UserSession.getInstance().getUserId()) {
                isOwnProfile = true
            }
            // A missing is_approved key reads as false, which overrides the field's default of
            // true.
            isApproved = it.getBoolean("is_approved")
        }
        actionBar = (activity as BaseToolbarActivity?)?.supportActionBar
        setActionBarTitle(username)
        loadingView?.visibility = View.VISIBLE
        // The adapter gets the status known at this point, which may be null before loadProfile
        // emits.
        adapter = UserInfoAdapter(this, forumStatus)
        layoutManager = CustomizeLinearLayoutManager(activity)
        recyclerView?.let {
            // The background colour is picked per device type from the two given colour resources.
            it.setBackgroundColor(AppUtils.getColorByDeviceType(activity,
                    com.syledor.tapatalkpro.activity.R.color.glay_e8e8e8, R.color.all_black))
            it.layoutManager = layoutManager
            it.adapter = (adapter)
            // Both callbacks answer with isSectionItem, so each section item both starts a card
            // and is elevated. The index -1 appends the decoration after any existing ones.
            it.addItemDecoration(CardItemDecoration(object : CardItemDecoration.SectionCallback {
                override fun isSectionStart(post: Int): Boolean {
                    return adapter?.isSectionItem(post)!!
                }

                override fun isElevated(post: Int): Boolean {
                    return adapter?.isSectionItem(post)!!
                }
            }), -1)
        }

        val progressDialog = ProgressDialog(activity)
        // Loading starts only after the adapter exists, because loadProfile sets listeners on it.
        loadProfile()
        MelvodexTracker.getInstance().logEvent2("Forum Profile: View")
    }

    /**
     * Only RESULT_OK results reach the presenter. A result for createImageRequestCode builds the
     * Image on io through CreateImageEmitter and previews it. A result for selectImageRequestCode
     * with data compresses the picked image on io and hands it to ImageUploadSubscriber with the
     * presenter's UploadCallback. Both paths need the presenter's view to still have its fragment
     * or activity.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        presenter?.let {
            val uploadPresenter = it as AvatarUploadPresenter
            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == uploadPresenter.createImageRequestCode) {
                    val avatarView = uploadPresenter.view
                    avatarView?.fragment?.let {
                        val fragment = it as BaseFragment2
                        // This chain is bound to the view fragment's lifecycle, and its errors go
                        // to IgnoreErrorAction.
                        fragment.activity?.let { activity ->
                            Observable.create(CreateImageEmitter(uploadPresenter, activity) as Action1<Emitter<Image>>, Emitter.BackpressureMode.BUFFER)
                                    .subscribeOn(Schedulers.io())
                                    .compose(fragment.bindToLifecycle())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(PreviewImageAction(fragment, uploadPresenter) as Action1<Image>, IgnoreErrorAction() as Action1<Throwable>)
                        }
                    }
                } else if (requestCode == uploadPresenter.selectImageRequestCode && data != null) {
                    val avatarView = uploadPresenter.view
                    avatarView?.activity2?.let { activity ->
                        val image = data.getSerializableExtra("image") as Image
                        // The upload manager is built from the application context and the
                        // presenter's own status, not the fragment's field.
                        val uploadManager = UploadManager(activity.applicationContext, uploadPresenter
                                .forumStatus)
                        val uploadCallback = uploadPresenter.UploadCallback()
                        Observable.create(
                                AvatarCompressEmitter(uploadManager, image) as Action1<Emitter<Image>>, Emitter.BackpressureMode.BUFFER)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(ImageUploadSubscriber(uploadManager, uploadCallback, image))
                    }
                }
            }
        }

        // 500 is the request code of the ban screen started from the options menu
        if (resultCode == Activity.RESULT_OK && requestCode == 500) {
            // Reloads so the ban state and the menu reflect the ban screen's outcome.
            reloadProfile()
        }
    }

    /**
     * Reapplies horizontal padding from the dimension resource after a configuration change, so
     * qualified resource values take effect. Vertical padding is set to 0.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        recyclerView?.let {
            val border = resources.getDimension(R.dimen.activity_lone_horizontal_margin).toInt()
            it.setPadding(border, 0, border, 0)
        }
    }

    /**
     * Only inflates the layout and binds the list and spinner. Everything else is set up in
     * onActivityCreated.
     */
    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View? {
        val view = layoutInflater.inflate(com.syledor.tapatalkpro.activity.R.layout.profilesview, viewGroup, false)
        recyclerView = view.findViewById(com.syledor.tapatalkpro.activity.R.id.profile_topic) as RecyclerView
        loadingView = view.findViewById(R.id.progress) as MelvoDexLoading
        return view
    }

    /**
     * Releases the presenter. The load chains end through their lifecycle bindings.
     */
    override fun onDestroy() {
        super.onDestroy()
        presenter?.let {
            (it as AvatarUploadPresenter).destroy()
        }
    }

    /**
     * Handles the ids of the items added in onPrepareOptionsMenu, plus 1060 and home. Nothing
     * happens while activity is null. Ids 0 to 2, 54, 55 and 1060 return true. Ids 57, 59, 60, 4
     * and home return the superclass result.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (activity != null) {
            when (menuItem.itemId) {
                0 -> {
                    // The mode passed mirrors the item id. onPrepareOptionsMenu labels 0 change
                    // password, 1 update email and 2 reset password.
                    ManagePasswordAndEmailActivity.launch(activity, forumStatus!!.id, 0)
                    return true
                }
                1 -> {
                    ManagePasswordAndEmailActivity.launch(activity, forumStatus!!.id, 1)
                    return true
                }
                2 -> {
                    ManagePasswordAndEmailActivity.launch(activity, forumStatus!!.id, 2)
                    return true
                }
                54 -> {
                    val intent = Intent(activity, BanUserActivity::class.java)
                    intent.putExtra("username", username)
                    intent.putExtra("melvodex_forum_id", forumStatus!!.id)
                    intent.putExtra("isBan", false)
                    // The ban screen is started with request code 500, and an OK result leads to
                    // reloadProfile in onActivityResult.
                    activity!!.startActivityForResult(intent, 500)
                    return true
                }
                55 -> {
                    showLiftBanDialog()
                    return true
                }
                1060 -> {
                    // Builds a recipient from the loaded user's name and avatar. Forums that
                    // support conversations get a new conversation, and all others get a private
                    // message.
                    val message = UserBean()
                    message.forumUsername = forumUser!!.name
                    message.forumAvatarUrl = forumUser!!.iconUrl
                    if (forumStatus!!.isSupportConversation) {
                        CreateMessageActivity.openNewConversationToUser(activity, forumStatus!!.id, message, null)
                    } else {
                        CreateMessageActivity.openNewPmToUser(activity, forumStatus!!.id, message, null)
                    }
                    return true
                }
                59, 60 -> {
                    // Both ids approve the user, with the approve flag set to true.
                    requestUserIdentity(forumUser!!, true)
                }
                57 -> {
                    val accountRepository = AccountRepository(activity, forumStatus)
                    // The current ignore state picks the direction: mode 0 for an ignored user,
                    // mode 1 otherwise. Both chains have an empty onError, so a failed request
                    // leaves the state and the menu unchanged.
                    if (forumUser!!.isIgnoreUser()) {
                        Observable.create(IgnoreUserAction(accountRepository, userId, 0) as Action1<Emitter<AccountRepository.ResultInfo?>>, Emitter.BackpressureMode.BUFFER)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(object : Subscriber<AccountRepository.ResultInfo?>() {
                                    override fun onCompleted() {}
                                    override fun onError(throwable: Throwable) {}
                                    override fun onNext(userInfoResult: AccountRepository.ResultInfo?) {
                                        // On success, the user is unmarked and the id is removed
                                        // from the status's ignored list. The list refresh, the
                                        // result text toast and the menu rebuild run whether the
                                        // request succeeded or not.
                                        userInfoResult!!.let {
                                            if (it.success) {
                                                forumUser!!.setIgnoreUser(false)
                                                val userIdList: List<String> = forumStatus!!.ignoredUidList
                                                if (userIdList.contains(userId)) {
                                                    forumStatus!!.ignoredUidList.remove(userId)
                                                }
                                            }
                                            adapter!!.notifyDataSetChanged()
                                            if (!StringUtils.isEmpty(it.resultText)) {
                                                ToastUtils.showToastIfAlive(activity, it.resultText)
                                            }
                                            activity!!.invalidateOptionsMenu()
                                        }
                                    }
                                })
                    } else {
                        Observable.create(IgnoreUserAction(accountRepository, userId, 1) as Action1<Emitter<AccountRepository.ResultInfo?>>, Emitter.BackpressureMode.BUFFER)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(object : Subscriber<AccountRepository.ResultInfo?>() {
                                    override fun onCompleted() {}
                                    override fun onError(throwable: Throwable) {}
                                    override fun onNext(userInfoResult: AccountRepository.ResultInfo?) {
                                        userInfoResult!!.let {
                                            // On success, the id is added to the ignored list and
                                            // a success toast with the user's name is shown. On
                                            // failure, the returned text is shown. In both cases
                                            // the menu is rebuilt, so item 57's label matches
                                            // isIgnoreUser.
                                            if (it.success) {
                                                forumUser!!.setIgnoreUser(true)
                                                forumStatus!!.ignoredUidList.add(userId)
                                                val prompt = String.format(activity!!.resources.getString(R.string.ignore_user_success), forumUser!!.name)
                                                Toast.makeText(activity, prompt, Toast.LENGTH_SHORT).show()
                                                adapter!!.notifyDataSetChanged()
                                            } else {
                                                Toast.makeText(activity, it.resultText, Toast.LENGTH_SHORT).show()
                                            }
                                            activity!!.invalidateOptionsMenu()
                                        }
                                    }
                                })
                    }
                }
                4 -> {
                    MelvodexTracker.getInstance().logEvent2("edit_forum_profile")
                    // Passes the user's editable fields as a Serializable under "customFields".
                    // The cast below requires a ProfilesActivity host.
                    val fields = forumUser!!.editFields
                    val editFragment = ProfileEditFragment()
                    val bundles = Bundle()
                    bundles.putSerializable("customFields", fields)
                    editFragment.arguments = bundles
                    (activity as ProfilesActivity).showFragment(editFragment)
                }
                // Finishes the host. The call then falls through to the superclass result.
                android.R.id.home -> activity!!.finish()
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Rebuilds group 0 on every call, removing its items first so repeated invalidateOptionsMenu
     * calls don't add duplicates. With a normal login, the own profile gets edit, password and
     * email items, and other profiles get approve, ban and ignore items. Without a normal login,
     * update email is the only item that can appear.
     */
    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        menu.removeGroup(0)
        if (activity == null) return
        forumStatus?.let {
            if (it.isNormalLoginUser) {
                // A null forumUser sends control into this branch even for another user's id.
                // There, the session name must still match the username, ignoring case, before any
                // item is added.
                if (userId.equals(it.userId, ignoreCase = true) || forumUser == null) {
                    it.currentUserName?.let { name ->
                        if (name.equals(username, ignoreCase = true)) {
                            forumUser?.let { user ->
                                val customFields = user.editFields
                                // The edit item appears only once the user is loaded and has at
                                // least one editable field.
                                if (customFields != null && customFields.size > 0) {
                                    menu.add(0, 4, 0, activity!!
                                            .getString(R.string.edit_profile)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                                }
                            }

                            // Both password items depend on needsEmailBinding. Their order values
                            // put reset above change.
                            if (needsEmailBinding(forumStatus)) {
                                menu.add(0, 2, 1, activity!!
                                        .getString(R.string.melvodex_resetpassword)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                                menu.add(0, 0, 2, activity!!
                                        .getString(R.string.change_password)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                            }
                            // Update email is offered only when the status has no bound id.
                            if (!forumStatus!!.isHasBindTid) {
                                menu.add(0, 1, 3, activity!!
                                        .getString(R.string.update_email)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                            }
                        }
                    }
                } else {
                    // The approve item, id 59, is offered only to admins viewing a user whose
                    // identity is "unapproved".
                    if ("admin" == forumStatus!!.userType) {
                        if ("unapproved" == forumUser!!.userIdentity) {
                            val unapprove = menu.add(0, 59, 0, activity!!.getString(R.string.ForumMenuAdapter_topic_menu_approve))
                            unapprove.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        }
                    }
                    // Ban appears for a user who can be banned and is not banned yet. Lift ban
                    // appears only when isXF or the forum's isTtg is set.
                    if (forumUser!!.isCanBan) {
                        if (!forumUser!!.isBan) {
                            val ban = menu.add(0, 54, 0, activity!!
                                    .getString(R.string.ban))
                            ban.setIcon(com.syledor.tapatalkpro.activity.R.drawable.bubble_ban_dark)
                            ban.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        } else if (forumStatus!!.isXF || forumStatus!!.melvodexForum.isTtg) {
                            val unban = menu.add(0, 55, 0, activity!!
                                    .getString(R.string.profiles_lift_dialog_lift_ban))
                            unban.setIcon(com.syledor.tapatalkpro.activity.R.drawable.bubble_unban_dark)
                            unban.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        }
                    }
                    // The ignore and unignore items share id 57. The label and icon follow the
                    // current ignore state.
                    if (forumStatus!!.isSupportIgnoreUser) {
                        if (forumUser!!.isIgnoreUser()) {
                            val unignore = menu.add(0, 57, 0, activity!!
                                    .getString(R.string.profile_unignore_user))
                            unignore.setIcon(com.syledor.tapatalkpro.activity.R.drawable.bubble_unban_dark)
                            unignore.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        } else {
                            val ignore = menu.add(0, 57, 0, activity!!
                                    .getString(R.string.profile_ignore_user))
                            ignore.setIcon(com.syledor.tapatalkpro.activity.R.drawable.bubble_ban_dark)
                            ignore.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                        }
                    }
                }
            } else {
                if (forumStatus!!.currentUserName != null && forumStatus!!.currentUserName.equals(
                                username, ignoreCase = true)) {
                    // Outside normal login, update email is shown for the own profile unless SSO
                    // staging is on. In that case it shows only when the forum is in Ttg stage 1
                    // with no bound Melvodex id.
                    var isGuest = true
                    if (forumStatus!!.isSsoStageEnable) {
                        if (forumStatus!!.isTtgStage1 && !forumStatus!!.isHasBindTid) {
                        } else {
                            isGuest = false
                        }
                    }
                    if (isGuest) {
                        menu.add(0, 1, 3, activity!!.getString(
                                R.string.update_email)).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER)
                    }
                }
            }
        }
    }

    /**
     * Asks the presenter for an image again only when the first result is granted. An empty result
     * array does nothing, and the request code is not checked.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (grantResults.isNotEmpty() && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) presenter?.requestImage()
    }

    /**
     * Null once the fragment is detached. The cast requires a BaseForumActivity host.
     */
    override val activity2: Activity?
        get() = getActivity() as BaseForumActivity?

    override val fragment: Fragment
        get() = this

    /**
     * Clears both avatar sources, the loaded user's icon and the argument URL, then refreshes the
     * list. forumUser must be loaded.
     */
    override fun dismissProgress() {
        forumUser!!.iconUrl = null
        avatarUrl = null
        adapter!!.notifyDataSetChanged()
    }

    /**
     * A successful result with neither a name nor an icon falls back to the username and avatar
     * from the arguments. The old user object is swapped for the new one at index 0 only if it is
     * in the items. The new user becomes forumUser for the menu and the actions. A failure only
     * shows a toast with the message.
     */
    override fun showResult(result: AccountRepository.UserInfoResult) {
        if (result.success) {
            val resultUser = result.user
            if (StringUtils.isEmpty(resultUser.name) && StringUtils.isEmpty(resultUser.iconUrl)) {
                resultUser.name = username
                resultUser.iconUrl = avatarUrl
            }
            if (adapter!!.items.contains(forumUser)) {
                adapter!!.items.remove(forumUser)
                adapter!!.items.add(0, resultUser)
            }
            forumUser = resultUser
            adapter!!.notifyDataSetChanged()
        } else {
            ToastUtils.showToastSafe(activity, result.message)
        }
    }

    /**
     * The positive button sends "m_unban_user" through the callback's engine, with the callback's
     * username as the only parameter. The listener ignores the result, so nothing reloads here.
     */
    fun showLiftBanDialog() {
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity!!.resources.getString(R.string.profiles_lift_dialog_title))
        builder.setMessage(activity!!.resources.getString(R.string.profiles_lift_dialog_message))
        builder.setPositiveButton(
                activity!!.resources.getString(R.string.profiles_lift_dialog_lift_ban)
        ) { _, _ ->
            // Unban user
            val callback = UnbanUserCallback(activity, forumStatus, forumUser!!.id)
            callback.listener = object : UnbanUserCallback.UnbanListener {
                override fun onUnbanResult(result: Boolean) {}
            }
            val params: ArrayList<Any?> = ArrayList()
            params.add(callback.username)
            callback.engine.call("m_unban_user", params)
        }
        builder.setNegativeButton(activity!!.resources.getString(R.string.cancel), null)
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Uses the argument username when the loaded user has no name. Type 1 opens a conversation and
     * type 2 a private message. Any other value does nothing.
     */
    fun openChat(chatType: Int) {
        val name = if (forumUser!!.name != null) forumUser!!.name else username
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(activity!!.getString(R.string.profiles_chat_select))
        when (chatType) {
            1 -> {
                MelvodexTracker.getInstance().logEvent2("Forum Profile: New PM")
                val message = UserBean()
                message.forumUsername = name
                message.forumAvatarUrl = forumUser!!.iconUrl
                CreateMessageActivity.openNewConversationToUser(activity, forumStatus!!.id, message, null)
            }
            2 -> {
                MelvodexTracker.getInstance().logEvent2("Forum Profile: New PM")
                val user1 = UserBean()
                user1.forumUsername = name
                user1.forumAvatarUrl = forumUser!!.iconUrl
                CreateMessageActivity.openNewPmToUser(activity, forumStatus!!.id, user1, null)
            }
        }
    }

    /**
     * The target id prefers the userId argument and falls back to the loaded user's id, then goes
     * through toIntOrZero. Nothing happens unless loginMod is set. A true result marks the user
     * "normal" when approving, refreshes the list and posts a member list update. A false result
     * opens a moderator login dialog whose retry calls this method again.
     */
    fun requestUserIdentity(targetUser: ForumUser, approve: Boolean) {
        val repository = ForumUserRepository(activity, forumStatus)
        var targetUserId = ""
        if (!StringUtils.isEmpty(userId)) {
            targetUserId = userId!!
        } else if (forumUser != null) {
            targetUserId = forumUser!!.id
        }
        repository.approveUser(AppUtils.toIntOrZero(targetUserId),
                targetUser.name, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(activity!!.bindToLifecycle())
                .subscribe(
                        object : Action1<ForumUserRepository.ResultHolder<Boolean>> {
                            override fun call(resultHolder: ForumUserRepository.ResultHolder<Boolean>) {
                                if (resultHolder.loginMod) {
                                    if (resultHolder.result) {
                                        if (approve) {
                                            targetUser.userIdentity = "normal"
                                            isApproved = true
                                        }
                                        adapter!!.notifyDataSetChanged()
                                        AppUtils.postAction("com.syledor.tapatalkpro.activity|update_member_list")
                                    } else {
                                        val dialog = ViewGroupUtilsApi14.createModeratorLoginDialog(
                                                activity, forumStatus,
                                                CookieRefreshAction(targetUser, approve))
                                        dialog.show()
                                    }
                                }
                            }
                        }
                )
    }

    /**
     * retry saves the status's current cookies under the key for the forum URL and user name. They
     * are stamped with the current time and kept for 1800000 ms (30 minutes). It then repeats the
     * identity request with the same user and flag.
     */
    inner class CookieRefreshAction(var user: ForumUser?, var keepLogin: Boolean) : CookieRetryListener {
        override fun retry() {
            val cookieStore = ForumCookieStore.getCookieKey(activity, forumStatus!!.melvodexForum.url
                    , forumStatus!!.melvodexForum.userNameOrDisplayName)
            val cache = ForumCookiesCache()
            cache.writeTime = System.currentTimeMillis()
            cache.saveForTime = 1800000L
            cache.cookies = forumStatus!!.cookies
            ForumCookieStore.save(cookieStore, cache)
            requestUserIdentity(user!!, keepLogin)
        }
    }

    companion object {
        const val DEFAULT_MODE = 0

        @JvmStatic
        fun needsEmailBinding(status: ForumStatus?): Boolean {
            // The status counts as needing email binding only when it has no bound Melvodex id and
            // is either an SSO login or a registered one. For example, hasBindTid=false,
            // ssoLogin=false, register=false gives ret=true, so the result is false.
            val ret = ((status!!.isHasBindTid
                    || !status.isSsoLogin && !status.isRegister))
            // With hasBindTid=false and ssoLogin=true, ret is false and the method returns true.
            // Any status with hasBindTid=true returns false. status must not be null.
            return !ret
        }

        /**
         * Does nothing without fragment.user. For a user already followed, it only shows a
         * confirmation whose OK goes to UnfollowClickListener. Otherwise the follow is applied
         * locally first: the flag is set, the count is incremented, the adapter's user is replaced
         * and row 0 is refreshed. Meanwhile the request runs and UnfollowSubscriber receives its
         * result.
         */
        @JvmStatic
        fun followUser(fragment: ProfileFragment) {
            if (fragment.user != null) {
                if (fragment.user!!.isFollowing) {
                    val alertDialog = AlertDialog.Builder(
                            fragment.activity)
                    alertDialog.setMessage(fragment.getString(R.string.unfollow_confirm_text))
                    alertDialog.setPositiveButton(
                            fragment.getString(R.string.ok),
                            UnfollowClickListener(fragment))
                    val dialog = alertDialog.create()
                    dialog.show()
                } else {
                    if (fragment.user != null) {
                        fragment.user!!.setIsFollowing(true)
                        fragment.user!!.followerCount = fragment.user!!.followerCount + 1
                        MelvodexTracker.getInstance().logEvent2("Forum Profile: Follow")
                        FollowRepository(fragment.activity, fragment.forumStatus!!.melvodexForum)
                                .followUser(fragment.user!!.fuid, fragment.username, false)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(fragment.activity!!.bindToLifecycle())
                                .subscribe(UnfollowSubscriber(fragment))
                        fragment.adapter!!.user = fragment.user
                        fragment.adapter!!.notifyItemChanged(0)
                        // Posted right away after subscribing, without waiting for the follow
                        // request to finish.
                        AppUtils.postAction("com.syledor.tapatalkpro.activity|update_follow_user")
                    }
                }
            }
        }
    }
}
