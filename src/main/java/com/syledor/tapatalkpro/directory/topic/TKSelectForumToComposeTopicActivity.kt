/*
 * Lets the user pick a forum or subforum and then opens topic composition for it. onCreate wires
 * an expandable adapter into the list, and loadForumList fills it off the main thread. A child
 * click takes one of two paths. For a lite-mode forum, a background SubforumListTask is queued and
 * pendingForumId is recorded; onEvent then opens CreateTopicActivity when a matching success event
 * arrives. Any other child that is a Subforum goes through selectSubforum, which either loads the
 * subforum's first topic page or launches compose at once. onEvent also turns new-discussion
 * events into a snackbar.
 */
package com.syledor.tapatalkpro.directory.topic

import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.forum.cache.AppUtils
import app.util.ExtraBundle
import app.util.ForumApiCall
import app.util.StringUtils
import app.toolbar.BaseToolbarActivity
import app.forum.tasks.ApplicationHolder
import app.forum.tasks.ForumListLoader
import app.feed.card2.CardActionListener
import app.feed.card2.CardEventListener
import app.topic.compose.callbacks.ComposeTopicItemDecoration
import app.topic.compose.callbacks.ExpandableTrendingAdapter
import app.topic.compose.callbacks.ForumChildClickAction
import app.topic.compose.callbacks.ForumErrorClearAction
import app.topic.compose.callbacks.ForumGroupClickAction
import app.topic.compose.callbacks.ForumGroupsLoadAction
import app.topic.compose.callbacks.GroupSearchLaunchAction
import app.topic.compose.callbacks.SubforumLoginAction
import app.topic.compose.callbacks.ThreadOpenClickListener
import app.forum.subforum.SubforumListTask
import app.forum.subforum.SubforumActionListener as SubforumTaskQueue
import app.feed.item.TopicEngineCallback
import app.feed.item.TopicLoader
import app.topic.feed.TopicFeedItem
import app.task.queue.TaskQueue
import app.task.queue.TaskRunner
import app.forum.follow.ThemeStyler
import app.notice.award.LoginStatusCallback
import app.notice.award.TopicSubscriptionHelper
import com.google.android.material.snackbar.Snackbar
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager
import com.syledor.tapatalkpro.activity.R
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity
import com.melvodex.base.cache.dao.entity.Subforum
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.MelvodexForum
import com.melvodex.base.network.engine.MelvodexEngine
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import app.model.PagedList
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class TKSelectForumToComposeTopicActivity : BaseToolbarActivity() {

    companion object {
        const val defaultIndex = 0
    }

    lateinit var recyclerView: RecyclerView

    /**
     * Nullable and read only through safe calls, so the list reset and child clicks do nothing
     * until onCreate assigns it.
     */
    @JvmField var adapter: ExpandableTrendingAdapter? = null

    /**
     * Created with no saved state; it wraps the adapter in onCreate and re-expands all groups
     * after each reset.
     */
    @JvmField val expandableManager = RecyclerViewExpandableItemManager(null)

    /**
     * Keyed by subforumId; a non-null entry makes selectSubforum skip the network load and go
     * straight to compose.
     */
    @JvmField val subforumCache = HashMap<String, TopicFeedItem>()

    /**
     * -1 means no lite-mode fetch is pending. For example, clicking lite forum 42 stores 42; the
     * success event for 42 opens compose and resets this to -1, so a repeated event for 42 is
     * ignored.
     */
    var pendingForumId = -1

    val subforumClickListener: CardActionListener = ForumChildClickAction(this)

    val forumClickListener: CardEventListener = ForumGroupClickAction(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate and setContentView, so any theme it applies is in place
        // before the layout inflates.
        ThemeStyler.applyActivityTheme(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.common_recycler_activity)
        setupToolbar(findViewById(R.id.toolbar))
        supportActionBar?.title = getString(R.string.common_select_forum)
        // The non-null assertion makes a layout without this view fail here rather than later.
        recyclerView = findViewById<RecyclerView>(R.id.recyclerview)!!
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.setBackgroundColor(
            AppUtils.getColorByDeviceType(this, R.color.gray_e8, R.color.all_black)
        )
        // NO_POSITION (-1) as the index appends this decoration after any existing ones.
        recyclerView.addItemDecoration(
            ComposeTopicItemDecoration(this),
            RecyclerView.NO_POSITION
        )
        adapter = ExpandableTrendingAdapter(
            this, expandableManager, subforumClickListener, forumClickListener
        )
        // This must run before the wrapped adapter is attached, because RecyclerView.Adapter
        // refuses to change stable ids once observers are registered.
        adapter?.setHasStableIds(true)
        adapter?.let {
            // The list gets the wrapper, not the raw adapter; the manager maps flat positions to
            // the group and child positions that onChildClicked receives.
            recyclerView.adapter = expandableManager.createWrappedAdapter(it)
            loadForumList()
        }
        loadForumList()
    }

    /**
     * First shows only the loading placeholder group, expanded so it is visible. It then loads
     * groups on the io scheduler and delivers success or failure on the main thread, bound to the
     * lifecycle so results arriving after destruction are dropped.
     */
    fun loadForumList() {
        adapter?.let {
            it.groups.clear()
            it.groups.add(it.loadingGroup)
            it.notifyDataSetChanged()
            it.expandableItemManager.expandAll()
        }
        // BUFFER keeps every emission if the subscriber falls behind, instead of dropping or
        // failing.
        Observable.create(
            ForumListLoader(
                ApplicationHolder(application)
            ) as Action1<Emitter<ArrayList<PagedList<Any>>>>, Emitter.BackpressureMode.BUFFER
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .compose(bindToLifecycle()).subscribe(
                ForumGroupsLoadAction(this) as Action1<ArrayList<PagedList<Any>>>,
                ForumErrorClearAction(this) as Action1<Throwable>
            )
    }

    /**
     * Does nothing if the clicked group has no forum. For a lite-mode forum childPosition is not
     * used; otherwise a child that is not a Subforum is ignored.
     */
    fun onChildClicked(forumStatus: ForumStatus, groupPosition: Int, childPosition: Int) {
        adapter?.also {
            val forum = it.groups[groupPosition].forum
            if (forum != null) {
                if (forum.isLiteMode) {
                    pendingForumId = forum.id.toInt()
                    applicationContext
                    SubforumTaskQueue()
                    // Both runner and task are offered before resume, so the queue has this task
                    // in hand when it starts.
                    val taskQueue: TaskQueue = SubforumTaskQueue(true)
                    val task = SubforumListTask(this, forumStatus, false, true)
                    task.forumName = forumStatus.melvodexForum.name
                    // No progress UI from the task itself; completion is reported only through
                    // onEvent.
                    task.showProgress = false
                    // background must stay true. The success event is how this screen learns
                    // the subforum fetch finished.
                    task.background = true
                    val runner = TaskRunner(taskQueue, task)
                    taskQueue.pendingRunnables.offer(runner)
                    taskQueue.runningTasks.offer(task)
                    taskQueue.resume()
                } else {
                    val item = it.groups[groupPosition].getItems()[childPosition]
                    if (item is Subforum) {
                        selectSubforum(forumStatus, item)
                    }
                }
            }
        }
    }

    /**
     * Takes the network path only when nothing is cached and the subforum is not protected,
     * loading page 0 of its topics. Otherwise it composes directly. A protected subforum with no
     * cache entry reaches composeWithPermission with a null item.
     */
    fun selectSubforum(forumStatus: ForumStatus, subforum: Subforum) {
        if (subforumCache[subforum.subforumId] == null && !subforum.isProtected()) {
            Observable.create(
                TopicLoader(
                    TopicEngineCallback(forumStatus, this), subforum.subforumId, 0
                ) as Action1<Emitter<TopicFeedItem?>>,
                Emitter.BackpressureMode.BUFFER
            ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle<TopicFeedItem?>())
                .subscribe(
                    SubforumLoginAction(this, forumStatus, subforum) as Action1<TopicFeedItem?>,
                    GroupSearchLaunchAction(
                        this, forumStatus, subforum
                    ) as Action1<Throwable>
                )
        } else {
            // Any exception from dismissing is swallowed so the compose launch still runs.
            try {
                progressDialog.dismiss()
            } catch (ignored: Exception) {
            }
            GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.composeWithPermission(
                this, forumStatus, subforum,
                subforumCache[subforum.subforumId], false, 0
            )
        }
    }

    override fun onEvent(eventBusItem: ExtraBundle?) {
        super.onEvent(eventBusItem)
        eventBusItem?.let {
            // Both the event name and the forum id must match, so success events for other forums
            // leave this screen alone.
            if ("event_name_get_forum_in_thread_success" == it.name
                && pendingForumId == it.getInt("melvodex_forumid")
            ) {
                pendingForumId = -1
                try {
                    progressDialog.dismiss()
                } catch (ignored: Exception) {
                }
                // Read again from the event; it equals the value pendingForumId held before the
                // reset.
                val forumId: Int = it.getInt("melvodex_forumid")
                val intent = Intent(this, CreateTopicActivity::class.java)
                intent.putExtra("melvodex_forum_id", forumId)
                intent.putExtra(GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.COMPOSE_CHANNEL, 0)
                intent.putExtra("trackevent_value", 100)
                startActivity(intent)
                return
            }
            if ("com.syledor.tapatalkpro.activity|global_newdiscussion" == it.name) {
                val extras = it.extras
                // The event is ignored unless it carries a MelvodexForum under tapatalkforum.
                if (extras.containsKey("tapatalkforum") && extras["tapatalkforum"] is MelvodexForum) {
                    val subforumId = it.getString("subforumid")
                    val topicId = it.getString("topicid")
                    val title = it.getString("topictitle")
                    // The event must carry need_approval; the non-null assertion throws otherwise.
                    val needApproval = it.getBoolean("need_approval")!!
                    val forum = extras["tapatalkforum"] as MelvodexForum
                    // Needing approval shows a tip with an OK action; otherwise the topic title is
                    // shown with a View action.
                    val message = if (needApproval)
                        getString(R.string.global_new_discussion_needapproval_tip_message)
                    else title
                    val snackbar = Snackbar.make(recyclerView, message, Snackbar.LENGTH_LONG)
                    val actionText =
                        getString(if (needApproval) R.string.ok else R.string.view)
                    snackbar.setAction(
                        actionText,
                        ThreadOpenClickListener(
                            needApproval, topicId, title,
                            forum, this
                        )
                    )
                    snackbar.view.setPadding(
                        AppUtils.dpToPx(this, 5f),
                        AppUtils.dpToPx(this, -5f),
                        AppUtils.dpToPx(this, 5f),
                        AppUtils.dpToPx(this, -5f)
                    )
                    // Replaces the LENGTH_LONG given to make with 15000 ms.
                    snackbar.setDuration(15000)
                    snackbar.show()
                    val topicSubscriber2 = TopicSubscriptionHelper(this)
                    // The subscription call runs only when a subforum id is present, using the
                    // asynchronous call method.
                    if (!StringUtils.isEmptyString(subforumId) && forum != null) {
                        ForumApiCall(
                            topicSubscriber2.activity, forum, MelvodexEngine.CallMethod.ASNC
                        ).execute(
                            false, LoginStatusCallback(
                                topicSubscriber2, subforumId
                            )
                        )
                    }
                }
            }
        }
    }
}
