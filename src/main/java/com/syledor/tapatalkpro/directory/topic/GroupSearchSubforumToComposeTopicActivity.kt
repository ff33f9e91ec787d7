/*
 * An activity where the user picks a subforum of one forum to post a new topic in. onCreate shows
 * full-screen loading, loads the forum by id and maps it to a ForumStatus off the main thread; the
 * result goes to callback actions. onEvent reacts to the forum-fetch event for this forum by
 * loading the subforum list, or shows an error and finishes. checkAndCompose either loads the
 * chosen subforum's TopicFeedItem or reuses permissionCache, then hands off to
 * ComposeLauncher.composeWithPermission. That method chooses between a prefix dialog, the
 * create-topic screen and a no-permission toast. Every Rx chain is bound to the lifecycle.
 */
package com.syledor.tapatalkpro.directory.topic

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.EditText

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.toolbar.BaseForumActivity
import app.toolbar.BaseToolbarActivity
import app.forum.follow.ThemeStyler
import app.feed.item.SubforumFragment
import app.feed.item.TopicLoader
import app.feed.item.TopicEngineCallback
import app.feed.card2.CardActionListener
import app.topic.feed.TopicFeedItem
import app.topic.compose.callbacks.CreateTopicClickListener
import app.topic.compose.callbacks.MelvodexForumToStatusFunc
import app.topic.compose.callbacks.TrendingAdapter
import app.topic.compose.callbacks.LoadErrorAction
import app.topic.compose.callbacks.ForumStatusUpdateAction
import app.topic.compose.callbacks.ForumStatusLoadAction
import app.topic.compose.callbacks.SubforumCardActionListener
import app.topic.compose.callbacks.GroupSubforumRetryAction
import app.topic.compose.callbacks.LoadSubforumListAction
import app.topic.compose.callbacks.SubforumListLoadAction
import app.topic.compose.callbacks.SubforumSelectedAction
import app.forum.cache.AppUtils
import app.util.ExtraBundle
import app.util.StringUtils
import app.util.ThemeColors
import app.util.SettingsUtil
import app.util.ToastUtils

import com.syledor.tapatalkpro.activity.R
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.melvodex.base.cache.dao.entity.Subforum
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum

import java.util.HashMap

import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.functions.Func1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class GroupSearchSubforumToComposeTopicActivity : BaseForumActivity() {
    var recyclerView: RecyclerView? = null
    @JvmField var adapter: TrendingAdapter? = null
    @JvmField var searchEdit: EditText? = null
    /**
     * Read from the COMPOSE_CHANNEL extra with a default of 0. In the prefix-map path of
     * composeWithPermission, 1 selects startCreateTopicWithShare and any other value selects
     * startCreateTopic.
     */
    @JvmField var composeChannel = 0
    @JvmField var isShare = false
    /**
     * Keyed by subforum id; checkAndCompose skips loading whenever this map holds a non-null item
     * for the id.
     */
    @JvmField val permissionCache = HashMap<String?, TopicFeedItem?>()
    val pageListener: CardActionListener = SubforumCardActionListener(this)

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * 2002 is the request code that startCompose uses. On RESULT_OK the data is forwarded and this
     * picker finishes, so a completed compose returns straight to whoever opened the picker.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (2002 == requestCode && Activity.RESULT_OK == resultCode) {
            setResult(Activity.RESULT_OK, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is applied before super.onCreate so it is in place before any view is built.
        ThemeStyler.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_actvitiy_layout_search_recycler)
        setupToolbar(findViewById(kin.ecosystem.core.R.id.toolbar))
        isShare = intent.getBooleanExtra("isShare", false)
        composeChannel = intent.getIntExtra(ComposeLauncher.COMPOSE_CHANNEL, 0)
        searchEdit = findViewById(R.id.search)
        // The search hint and its colors are set only when the forum is available. The hint is
        // gray when the theme has a custom background in dark mode, and uses the regular search
        // hint color otherwise.
        val melvodexForum = melvodexForum
        if (melvodexForum != null) {
            if (searchEdit != null) {
                searchEdit!!.hint = getString(com.melvodex.iap.R.string.group_search_subforum_in, melvodexForum.name)
            }
            val themeManager = ThemeColors.ThemeColorsHolder.INSTANCE
            if (themeManager.hasCustomBackground(this) && SettingsUtil.isDarkMode(this)) {
                if (searchEdit != null) {
                    searchEdit!!.setHintTextColor(ContextCompat.getColor(this, com.melvodex.iap.R.color.text_gray_6e))
                }
            } else {
                if (searchEdit != null) {
                    searchEdit!!.setHintTextColor(ContextCompat.getColor(this, com.melvodex.iap.R.color.forum_search_hint_text_color))
                }
            }
            if (searchEdit != null) {
                searchEdit!!.setTextColor(themeManager.getForegroundColor(this))
            }
        }
        recyclerView = findViewById(R.id.recyclerview)
        if (recyclerView != null) {
            recyclerView!!.layoutManager = LinearLayoutManager(this)
        }
        adapter = TrendingAdapter(this, pageListener)
        if (adapter != null) {
            if (recyclerView != null) {
                recyclerView!!.adapter = adapter
            }
            // The loading placeholder is shown before loadForumById starts.
            // MelvodexForumToStatusFunc flatMaps the forum into its ForumStatus. Work runs on io,
            // delivery runs on the main thread, and bindToLifecycle stops delivery once the
            // activity ends.
            adapter!!.addFullScreenLoading()
            loadForumById(forumId)
                    .flatMap(MelvodexForumToStatusFunc(this) as Func1<MelvodexForum, Observable<ForumStatus>>)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(ForumStatusUpdateAction(this) as Action1<ForumStatus>, ForumStatusLoadAction(this) as Action1<Throwable>)
        }
        if (recyclerView != null) {
            recyclerView!!.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Any state other than idle, such as dragging or settling, hides the keyboard
                    // so scrolling the list dismisses it.
                    if (newState != RecyclerView.SCROLL_STATE_IDLE) {
                        AppUtils.hideKeyboardView(this@GroupSearchSubforumToComposeTopicActivity, searchEdit)
                    }
                }
            })
        }
    }

    /**
     * Ignored when the bundle is null, the ForumStatus is not loaded yet, the name differs, or the
     * forum id differs. For example, an event for forum 5 while this status has id 7 does nothing.
     */
    override fun onEvent(bundle: ExtraBundle?) {
        super.onEvent(bundle)
        if (bundle == null) return
        val forumStatus = forumStatus
        if (forumStatus == null) return
        if ("event_name_get_forum_in_thread_success" != bundle.name || forumStatus.id != bundle.getInt("melvodex_forumid")) return
        // Only a Boolean true counts as success; a missing or non-Boolean is_success falls to the
        // error branch.
        if (bundle.extras["is_success"] is Boolean && bundle.extras["is_success"] as Boolean) {
            Observable.create(LoadSubforumListAction(this) as Action1<Emitter<List<Subforum>>>, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(SubforumListLoadAction(this) as Action1<List<Subforum>>, LoadErrorAction(this) as Action1<Throwable>)
        } else {
            // Falls back to the network error text, replaced by err_msg when that is a non-empty
            // String. The activity finishes after the toast either way.
            var errorMessage = getString(com.melvodex.iap.R.string.network_error)
            if (bundle.extras["err_msg"] is String && StringUtils.isNotEmpty(bundle.extras["err_msg"] as String?)) {
                errorMessage = bundle.extras["err_msg"] as String
            }
            ToastUtils.showToastSafe(this, errorMessage)
            finish()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            // Hides the keyboard before the superclass handles the up navigation.
            AppUtils.hideKeyboardView(this, searchEdit)
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The progress dialog is shown first and is dismissed either here or further along the chain.
     * A protected subforum always skips loading. Without a cached item it then reaches
     * composeWithPermission with a null item and opens the create-topic screen directly.
     */
    fun checkAndCompose(forumStatus: ForumStatus, subforum: Subforum) {
        showProgressDialog(getString(com.melvodex.iap.R.string.processing))
        if (permissionCache[subforum.subforumId] == null && !subforum.isProtected()) {
            Observable.create(TopicLoader(
                    TopicEngineCallback(forumStatus, this),
                    subforum.subforumId,
                    0) as Action1<Emitter<TopicFeedItem>>, Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(SubforumSelectedAction(this, forumStatus, subforum) as Action1<TopicFeedItem>, GroupSubforumRetryAction(this, forumStatus, subforum) as Action1<Throwable>)
        } else {
            progressDialog.dismiss()
            ComposeLauncher.composeWithPermission(this, forumStatus, subforum, permissionCache[subforum.subforumId], isShare, composeChannel)
        }
    }

    object ComposeLauncher {
        const val COMPOSE_CHANNEL = "compose_channel"

        /**
         * Returns without doing anything when canCreateTopic refuses. Lite-mode forums open
         * CreateTopicActivity directly with channel 1 and trackevent_value 100. Other forums open
         * this picker for result 2002, carrying isShare. Both paths need a non-null forum id,
         * because !! throws otherwise.
         */
        @JvmStatic
        fun startCompose(activity: Activity, forumStatus: ForumStatus, isShare: Boolean) {
            if (!CreateTopicActivity.canCreateTopic(activity, forumStatus)) return
            if (forumStatus.isLiteMode) {
                val intent = Intent(activity, CreateTopicActivity::class.java)
                intent.putExtra("melvodex_forum_id", forumStatus.id!!.toInt())
                intent.putExtra(COMPOSE_CHANNEL, 1)
                intent.putExtra("trackevent_value", 100)
                activity.startActivity(intent)
            } else {
                val intent = Intent(activity, GroupSearchSubforumToComposeTopicActivity::class.java)
                intent.putExtra("melvodex_forum_id", forumStatus.id!!.toInt())
                intent.putExtra("isShare", isShare)
                intent.putExtra(COMPOSE_CHANNEL, 1)
                activity.startActivityForResult(intent, 2002)
            }
        }

        /**
         * A null item means no permission data. The activity must then be a BaseToolbarActivity,
         * its progress dialog is dismissed with any exception swallowed, and the topic screen
         * starts without prefixes. An item with isSticky set is allowed to compose. If it also has
         * isLoading and a non-empty items list, a prefix dialog opens. Otherwise prefix maps are
         * built, or null when items is empty, and the screen starts according to composeChannel.
         * Any other item shows the no-permission toast.
         */
        @JvmStatic
        fun composeWithPermission(activity: Activity, status: ForumStatus, subforum: Subforum, item: TopicFeedItem?, isShare: Boolean, composeChannel: Int) {
            if (item == null) {
                val baseToolbarActivity = activity as BaseToolbarActivity
                try {
                    if (baseToolbarActivity.progressDialog != null) baseToolbarActivity.progressDialog.dismiss()
                } catch (ignored: Exception) {
                }
                CreateTopicActivity.startCreateTopic(activity, status, subforum, false, null, -1, composeChannel)
            } else if (item.isSticky) {
                if (item.isLoading && AppUtils.isCollectionNotEmpty(item.items)) {
                    SubforumFragment.createPrefixDialog(
                            activity,
                            item.items,
                            CreateTopicClickListener(activity, item, composeChannel, status, isShare, subforum)
                    ).show()
                } else {
                    val stringHashMaps = if (AppUtils.isEmpty(item.items)) null else SubforumFragment.buildPrefixMaps(activity, item.items, item.isLoading)
                    if (1 == composeChannel) {
                        CreateTopicActivity.startCreateTopicWithShare(activity, status, isShare, subforum, item.isRefreshing, stringHashMaps, -1)
                    } else {
                        CreateTopicActivity.startCreateTopic(activity, status, subforum, item.isRefreshing, stringHashMaps, -1, composeChannel)
                    }
                }
            } else {
                ToastUtils.showToastSafe(activity, activity.getString(com.melvodex.iap.R.string.compose_cannotpost_noenough_permission))
            }
        }
    }
}
