/*
 * Shows the user's private messages and conversations in a swipe-to-refresh list. Rows come from
 * the local message store, and a refresh queues one message task per logged-in forum. The
 * fragment's shared state (the loading and loadingMore flags, pageOffset and accountReady) keeps
 * pull-to-refresh, scroll paging and event-bus updates from running over one another.
 * onActivityCreated sets up the adapter, then starts a local load, starts the unread-count thread
 * and refreshes if the last refresh is stale. The nested handler, scroll listener and background
 * tasks reach the fragment or activity through weak references, so they do nothing once it is
 * collected.
 */
package app.directory.selectmember;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.animation.CardItemDecoration;
import app.base.BaseFragment2;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.forum.tasks.RequestContext;
import app.pm.content.ComposeState;
import app.status.UserSession;
import app.task.queue.PmSyncTask;
import app.task.queue.QueuedTask;
import app.task.queue.TaskQueue;
import app.task.queue.TaskRunner;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.ChatThreadPool;
import app.util.DateUtils;
import app.util.ErrorLogger;
import app.util.ExtraBundle;
import app.util.PriorityRunnable;
import app.util.ProgressHelper;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.syledor.tapatalkpro.forum.pm.MessageTask;
import com.syledor.tapatalkpro.view.TimeOutAbleSwipeRefreshLayout;
import com.melvodex.base.cache.dao.MessageDao;
import com.melvodex.base.cache.dao.PushNotificationDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.PushNotification;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import de.greenrobot.dao.query.QueryBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.RunnableFuture;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageInboxFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener,
        InboxCallback, AccountEntryActivity.InboxListener {
  /**
   * First-page value of pageOffset; comparing against it tells a fresh refresh apart from a
   * load-more.
   */
  public static final int ZERO_PAGE = 0;
  /**
   * What codes handled by MessageHandler: replace the list, schedule a sync with a delay, and
   * reload once every sync task is done.
   */
  private static final int MSG_LOAD_INSERT_LOCAL_MSG = 0;
  private static final int MSG_START_MESSAGE_SYNC = 1;
  private static final int MSG_ALL_MESSAGE_TASK_FINISHED = 2;
  public View rootView, tabLayout;
  public BaseToolbarActivity activity;
  public MessageHandler handler;
  public LoadMoreScrollListener scrollListener;

  public TimeOutAbleSwipeRefreshLayout swipeRefreshLayout;
  public RecyclerView recyclerView;
  public List<Message> messages;
  public InboxAdapter adapter;
  public ComposeState taskRunner;
  public RequestContext messageSender;
  public LinearLayoutManager layoutManager;
  /**
   * loading is set by refreshMessages and cleared by the total-finished event or when no task was
   * queued; loadingMore is set by the scroll listener. While either is true, a second fetch is not
   * started.
   */
  public volatile boolean loading = false, loadingMore = false;
  public View markReadView;
  /**
   * Rises by 10 on each total-finished event and goes back to ZERO_PAGE on every refreshMessages,
   * so the next scroll-driven fetch asks for the following page.
   */
  public int pageOffset = 0;
  /**
   * Gates refresh and paging; it comes from the host activity or is set by the
   * update_msg_tab_after_auinfo event.
   */
  public boolean accountReady = false;
  /**
   * Makes loadIfEmpty act at most once for the life of the fragment.
   */
  public boolean initialRequested = false;
  /**
   * Set by lockRefresh so restoreRefresh knows it must replay a touch.
   */
  public boolean refreshPending = false;
  public ForumCache forumManager;
  public List<MelvodexForum> forums;
  public ProgressHelper loadingDialog;

  public MessageInboxFragment() {
    forumManager = ForumCache.InstanceHolder.INSTANCE;
    messages = new ArrayList<>();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // The host must be a BaseToolbarActivity; the cast throws for any other activity.
    activity = (BaseToolbarActivity) this.getActivity();
    handler = new MessageHandler(this);
    // When opened from a push, stored inbox push records are deleted up front.
    if (activity.getIntent().getBooleanExtra("isFromPush", false)) {
      TkForumDaoCore.getPushNotificationDao().delAllInboxPushData();
    }
    adapter = new InboxAdapter(activity, this);
    adapter.relativeTime = DateUtils.isSmartTimeEnabled(activity);
    layoutManager = new LinearLayoutManager(activity);
    // recyclerView is assigned in onCreateView, which runs before this callback.
    recyclerView.setLayoutManager(layoutManager);
    // Index -1 appends the decoration after any that are already added.
    recyclerView.addItemDecoration(new CardItemDecoration(true, true), -1);
    recyclerView.setAdapter(adapter);
    taskRunner = new ComposeState(activity);
    messageSender = new RequestContext(activity);
    if (activity instanceof AccountEntryActivity) {
      // With any other host, accountReady stays false until the auth-info event arrives.
      accountReady = ((AccountEntryActivity) activity).accountsLoaded;
    }
    // Order matters: local rows show first, then the unread sync starts, then a network refresh
    // runs only if the last one is stale.
    loadLocalMessages();
    startMessageSync();
    refreshIfStale();
    // Only the visible tab makes its first load here; a hidden tab waits for setUserVisibleHint.
    if (getUserVisibleHint()) {
      loadIfEmpty();
    }
    cancelStaleNotifications();
  }

  public final void cancelStaleNotifications() {
    // Wraps the cleanup in a future with a null result and runs it on the shared chat pool at
    // priority 2.
    RunnableFuture f =
        ChatThreadPool.getInstance().executor
            .newTaskFor(new NotificationCleanupTask(activity, 2), null);
    ChatThreadPool.getInstance().executor.execute(f);
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if (recyclerView != null) {
      // The margin is read again from resources so it follows the new orientation or size.
      int padding = (int) this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
      recyclerView.setPadding(padding, 0, padding, 0);
    }

    if (tabLayout != null) {
      int padding = (int) this.getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
      // Only the horizontal padding changes; top and bottom keep their current values.
      tabLayout.setPadding(padding, tabLayout.getPaddingTop(), padding, tabLayout.getPaddingBottom());
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.tab_layout_message, container, false);
    tabLayout = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.message_tab_layout);
    swipeRefreshLayout =
        (TimeOutAbleSwipeRefreshLayout) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.swipe_refresh_layout);
    swipeRefreshLayout.setOnRefreshListener(this);
    // Turns on the layout's refresh timeout, creating its Timer only if it has none yet.
    swipeRefreshLayout.timeoutEnabled = true;
    if (swipeRefreshLayout.timer == null) {
      swipeRefreshLayout.timer = new Timer();
    }
    swipeRefreshLayout.setColorSchemeResources(ThemeStyler.getLoadingColors());
    recyclerView = (RecyclerView) rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.list_view);
    scrollListener = new LoadMoreScrollListener(this);
    recyclerView.addOnScrollListener(scrollListener);
    markReadView = rootView.findViewById(com.syledor.tapatalkpro.activity.R.id.mark_read);
    markReadView.setOnClickListener(new SyncClickListener(this));
    return rootView;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops queued handler messages so none of them touch the adapter after destroy.
    if (handler != null)
      handler.removeCallbacksAndMessages(null);
    if (recyclerView != null)
      recyclerView.removeOnScrollListener(scrollListener);
  }

  // The message tasks report from their pool's threads; the list and its spinner change on the
  // main thread.
  @Override
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(ExtraBundle optionsMenuBundle) {
    if (optionsMenuBundle != null) {
      switch (optionsMenuBundle.getName()) {
        case "refresh_inbox":
          reloadMessages();
          break;
        case "com.syledor.tapatalkpro.activity|update_msg_tab_after_auinfo":
          loadLocalMessages();
          // Only the first auth-info event flips accountReady and runs the staleness check; later
          // ones just reload local rows.
          if (!accountReady) {
            accountReady = true;
            refreshIfStale();
          }
          break;
        case "com.syledor.tapatalkpro.activity|update_message_list":
          Object obj = optionsMenuBundle.get2("message");
          int updateType = optionsMenuBundle.getInt("message_list_update_type");

          if (obj instanceof Message) {
            Message message = (Message) obj;
            String fid = message.getFid();
            String msgId = message.getMsg_id();
            int pmState = message.getPm_state();
            // Linear scan for the row whose forum id and message id both match; it stops at the
            // first match.
            for (int i = 0; i < adapter.getItemCount(); i++) {
              if (adapter.getItem(i) instanceof Message) {
                Message item = (Message) adapter.getItem(i);
                if (!item.getFid().equals(fid) || !msgId.equals(item.getMsg_id())) continue;
                // Update type 0 removes the row; any other value copies the new pm_state into the
                // row in place.
                if (updateType == 0) { //remove message
                  adapter.getItems().remove(i);
                  adapter.notifyItemRemoved(i);
                  break;
                } else
                {
                  item.setPm_state(pmState);
                  adapter.notifyItemChanged(i);
                }
                break;
              }
            }
          }
          // Any list update restarts the unread-count thread.
          startMessageSync();
          break;
        case "com.syledor.tapatalkpro.activity|del_or_logout_forum":
          // Only a String forumid is handled; local rows are reloaded, that forum's rows for this
          // user are deleted, and the list is rebuilt.
          if (optionsMenuBundle.getExtras().get("forumid") instanceof String) {
            loadLocalMessages();
            String fid = (String) optionsMenuBundle.getExtras().get("forumid");
            TkForumDaoCore.getMessageDao().queryBuilder().where(MessageDao.Properties.Tid
                    .eq(String.valueOf(UserSession.getInstance().getMelvodexId())), MessageDao.Properties.Fid.eq(fid))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            reloadMessages();
          }
          break;
        case "com.syledor.tapatalkpro.activity|refresh_home_tab_msg":
          // Both extras must be present here, because the casts unbox them directly.
          boolean total_finished = (Boolean) optionsMenuBundle.getExtras().get("app_home_message_task_finished");
          // While tasks are still running, a first-page refresh that reports more than zero rows
          // for a forum reloads early, so results appear before every forum has answered.
          if (!total_finished && pageOffset == ZERO_PAGE && (Integer) optionsMenuBundle.getExtras().get("key_sendbox_list_size_per_forum") > 0) {
            reloadMessages();
          }
          if (total_finished) {
            ErrorLogger.log("Total finished,before clear,page:" + pageOffset);
            ErrorLogger.log("Total finished,before clear,list size+" + adapter.getItemCount());
            // Example: the first refresh ends with pageOffset going from 0 to 10, so the next
            // scroll fetch asks for page offset 10.
            pageOffset += 10;
            swipeRefreshLayout.setRefreshing(false);
            swipeRefreshLayout.setEnabled(true);
            loading = false;
            loadingMore = false;
            reloadMessages();
          }
          break;
        case "com.syledor.tapatalkpro.activity|delete_pm":
          // Message type 1 is used for a deleted private message here; 0 is used for a left
          // conversation below.
          deleteMessage((String) optionsMenuBundle.getExtras().get("pm_id"), (String) optionsMenuBundle
                  .getExtras()
                  .get("forumid"), 1);
          break;
        case "com.syledor.tapatalkpro.activity|leave_delete_conversation":
          deleteMessage((String) optionsMenuBundle.getExtras().get("conversation_id"), (String) optionsMenuBundle
                  .getExtras()
                  .get("forumid"), 0);
          break;
        case "time_format_changed":
          // Redraws only when the smart-time setting really changed.
          boolean isShow = DateUtils.isSmartTimeEnabled(activity);
          if (adapter.relativeTime != isShow) {
            adapter.relativeTime = DateUtils.isSmartTimeEnabled(activity);
            adapter.notifyDataSetChanged();
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    BaseToolbarActivity currentActivity = activity;
    if (currentActivity != null) {
      // Reads the comma-separated forum ids saved under this key, then clears the key so each id
      // is handled once.
      String fids =
          PreferenceManager.getDefaultSharedPreferences(currentActivity).getString("TKInboxFragment_fid", "");
      PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("TKInboxFragment_fid", "").apply();
      String[] fidArray = fids.split(",");
      // One queue serves all forums found this time; each found forum gets a MessageTask, and the
      // queue is resumed after each offer.
      TaskQueue queue = new InboxHandlerTask(this);
      for (String fid : fidArray) {
        MelvodexForum forum = this.forumManager.getForumByIdString(fid);
        if (forum != null) {
          ForumStatus forumStatus = new ForumStatus(activity);
          forumStatus.melvodexForum = forum;
          MessageTask task = new MessageTask(forumStatus, activity, 1, 20);
          TaskRunner runner = new TaskRunner(queue, task);
          queue.pendingRunnables.offer(runner);
          queue.runningTasks.offer(task);
          queue.resume();
        }
      }
    }
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // This can run before onActivityCreated, so the activity reference is taken again whenever one
    // exists.
    if (getActivity() != null) {
      activity = (BaseToolbarActivity) getActivity();
    }
    if (isVisibleToUser && activity != null) {
      cancelStaleNotifications();
    }
    // loadIfEmpty returns by itself while there is no activity or once a request was made.
    loadIfEmpty();
    if (isVisibleToUser) {
      ForumHelper.runBackgroundAction("message", true);
    }
  }

  @Override
  public void lockRefresh() {
    // Turns off pull-to-refresh and records the lock so restoreRefresh can replay a touch.
    swipeRefreshLayout.setEnabled(false);
    refreshPending = true;
  }

  @Override
  public void restoreRefresh() {
    swipeRefreshLayout.setEnabled(true);

    // Once per lock, a synthetic ACTION_DOWN at 0,0 with the current uptime goes to the layout; it
    // is recycled right after, since MotionEvents are pooled.
    if (refreshPending) {
      refreshPending = false;
      long now = SystemClock.uptimeMillis();
      MotionEvent event = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0);
      swipeRefreshLayout.onTouchEvent(event);
      event.recycle();
    }
  }

  public final List<MelvodexForum> getForums() {
    // The cached list is used unless it is null or empty; in that case it is loaded again from the
    // forum cache.
    if (!AppUtils.isEmptyList(forums)) return forums;
    forums = forumManager.getLoggedInForums(activity);
    return forums;
  }

  public final void refreshIfStale() {
    long now = System.currentTimeMillis();
    long previous =
        PreferenceManager.getDefaultSharedPreferences(activity)
            .getLong("com.syledor.tapatalkpro.activityTKInboxFragment_last_initial_name", 0);
    // Refresh when there is no stamp (0), the stamp is in the future, or more than 30 minutes have
    // passed. Example: a gap of 1,860,000 ms is 1860 s, which is over 1800, so it refreshes.
    boolean needRefresh =
        previous == 0
            || previous > now
            || (now - previous) / 1000L > 60 * 30;
    if (needRefresh) refreshMessages();
  }

  public final void loadIfEmpty() {
    if (activity == null) return;
    if (initialRequested) return;
    // A non-empty adapter, even one holding only the placeholder, counts as loaded.
    if (adapter.getItemCount() > 0) return;
    initialRequested = true;
    reloadMessages();
  }

  public final void fetchMessagesFromForums() {
    // ComposeState supplies the activity reference, the box type and the task queue; the page is
    // captured once, so every forum is asked for the same page.
    ComposeState state = taskRunner;
    int page = pageOffset;
    ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
    int handledCount;
    // With the activity gone, nothing is queued and handledCount stays 0.
    if (state.activityRef.get() != null) {
      handledCount = 0;
      // queue one message task per logged-in forum
      for (MelvodexForum forum : forumCache.getLoggedInForums(state.activityRef.get())) {
        try {
          // Site type 3 and forums with no user or display name are skipped.
          if (forum.getSiteType() != 3 && !StringUtils.isEmpty(forum.getUserNameOrDisplayName())) {
            ForumStatus forumStatus = new ForumStatus(state.activityRef.get());
            forumStatus.melvodexForum = forum;
            // Each task asks for 10 rows at the captured page offset and is tagged with the forum
            // name.
            QueuedTask task = new MessageTask(forumStatus, state.activityRef.get(), state.boxType, page, 10);
            task.tag = forum.getName();
            TaskQueue queue = state.session;
            TaskRunner runner = new TaskRunner(queue, task);
            queue.pendingRunnables.offer(runner);
            queue.runningTasks.offer(task);
            handledCount++;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      // The queue is resumed once, after every task is offered.
      state.session.resume();
    } else {
      handledCount = 0;
    }

    // Nothing was queued for the first page, so no task will ever end the refresh. The spinner and
    // the loading flag are stopped here, and an empty list gets the placeholder. The spinner is
    // stopped through a post, so that it runs after the one refreshMessages posts to start it.
    if (handledCount == 0 && pageOffset == ZERO_PAGE) {
      swipeRefreshLayout.post(new Runnable() {
        @Override
        public void run() {
          swipeRefreshLayout.setRefreshing(false);
        }
      });
      loading = false;
      if (adapter.getItemCount() == 0) {
        showEmptyPlaceholder();
      }
    }
  }

  public final void loadLocalMessages() {
    // The emitter runs on the io scheduler and results are delivered on the main thread; BUFFER
    // keeps every emission.
    Observable.create(new ConversationEmitter(this), Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new ListAssignAction(this));
  }

  public final void reloadMessages() {
    // The chain is bound to the activity lifecycle, so delivery stops once the activity is done.
    Observable.create(new LoadMessagesAction(this), Emitter.BackpressureMode.BUFFER)
            .compose(activity.bindToLifecycle())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Subscriber() {
              @Override
              public void onCompleted() {
                // The placeholder is tried on completion and on error; it only appears when the
                // messages field is empty.
                showEmptyPlaceholder();
              }

              @Override
              public void onError(Throwable e) {
                showEmptyPlaceholder();
              }

              @Override
              public void onNext(Object o) {
                  // A null list counts as empty; the adapter's items are swapped in full and the
                  // loading footer is added again if a load-more is still running.
                  List<Message> items = (List<Message>) o;
                  if (items == null)
                      items = new ArrayList<>();
                  adapter.getItems().clear();
                  adapter.getItems().addAll(items);
                  adapter.notifyDataSetChanged();
                  if (loadingMore) triggerLoadMore(MessageInboxFragment.this);
              }
            });
  }

  public final void startMessageSync() {
    // Each call starts a new thread; the host must be an AccountEntryActivity or the cast throws.
    new Thread(new UnreadCountLoader((AccountEntryActivity) activity)).start();
  }

  @Override
  public void onRefresh() {
    refreshMessages();
  }

  public void refreshMessages() {
    // Before the account is ready, RefreshStarter is posted to the layout, and the logged-in
    // branch below returns early.
    if (!accountReady) {
      swipeRefreshLayout.post(new RefreshStarter(this));
    }
    if (UserSession.getInstance().isLoggedIn()) {
      // A refresh already in progress, or an account that is not ready, ends the spinner and
      // leaves things as they are.
      if (!accountReady || loading) {
        showEmptyPlaceholder();
        swipeRefreshLayout.setRefreshing(false);
        return;
      }
      loadLocalMessages();
      // The time is stamped before fetching, so refreshIfStale sees this refresh even while its
      // tasks are still running.
      StringHelper.putCurrentTime(
          PreferenceManager.getDefaultSharedPreferences(activity).edit(),
          "com.syledor.tapatalkpro.activityTKInboxFragment_last_initial_name");
      loading = true;
      swipeRefreshLayout.post(new RefreshStarterTask(this));
      // The offset is reset before the fetch, because fetchMessagesFromForums reads it for both
      // the page number and its first-page check.
      pageOffset = ZERO_PAGE;
      fetchMessagesFromForums();
    } else {
      showEmptyPlaceholder();
      swipeRefreshLayout.setRefreshing(false);
    }
  }

  // appends the loading footer when the list ends with a message
  public static void triggerLoadMore(MessageInboxFragment fragment) {

    try {
      // On an empty adapter the index is -1; any exception is caught and printed.
      if (fragment.adapter.getItem(fragment.adapter.getItemCount() - 1) instanceof Message)
        fragment.adapter.addMelvodexLoading();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void deleteMessage(String msgId, String fid, int msgType) {
    try {
      // Deletes only the rows that match the current user, the forum, the type and the id, then
      // rebuilds the list from the store.
      TkForumDaoCore.getMessageDao()
          .queryBuilder()
          .where(
              MessageDao.Properties.Tid.eq(UserSession.getInstance().getMelvodexId()),
              MessageDao.Properties.Fid.eq(fid),
              MessageDao.Properties.Msg_type.eq(msgType),
              MessageDao.Properties.Msg_id.eq(msgId))
          .buildDelete()
          .executeDeleteWithoutDetachingEntities();
      reloadMessages();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  public final void showEmptyPlaceholder() {
    // The check is on the messages field, not the adapter; when it is empty, the adapter holds
    // only the "no_private_messages" marker string.
    if (AppUtils.isEmptyList(messages)) {
      adapter.getItems().clear();
      adapter.getItems().add("no_private_messages");
      adapter.notifyDataSetChanged();
    }
  }

  /**
   * A static class with a weak reference, so pending messages do not keep the fragment alive.
   */
  public static class MessageHandler extends Handler {

    public WeakReference<MessageInboxFragment> fragmentRef;

    public MessageHandler(MessageInboxFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void handleMessage(android.os.Message msg) {
      super.handleMessage(msg);
      try {
        if (fragmentRef == null || fragmentRef.get() == null) return;
        MessageInboxFragment fragment = fragmentRef.get();
        switch (msg.what) {
          case MSG_LOAD_INSERT_LOCAL_MSG:
            // The loading footer is added before notifyDataSetChanged so it is drawn in the same
            // pass.
            List<Message> items = (List<Message>) msg.obj;
            fragment.adapter.getItems().clear();
            fragment.adapter.getItems().addAll(items);
            if (fragment.loadingMore) triggerLoadMore(fragment);
            fragment.adapter.notifyDataSetChanged();
            fragment.showEmptyPlaceholder();
            break;
          case MSG_START_MESSAGE_SYNC:
            // The delay comes in msg.obj as a Long and is passed to the host's sync scheduler.
            Long predelay = (Long) msg.obj;

            ((AccountEntryActivity) fragment.activity).scheduleMessageSync(predelay);
            break;
          case MSG_ALL_MESSAGE_TASK_FINISHED:
            // loadingDialog must be set by whoever posts this message; otherwise the dismiss call
            // throws and the catch below prints it.
            fragment.reloadMessages();
            fragment.loadingDialog.dismiss();
            break;
        }

      } catch (Exception e) {
        e.printStackTrace();
      }
    }
  }

  public static class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public WeakReference<MessageInboxFragment> fragmentRef;

    public LoadMoreScrollListener(MessageInboxFragment fragment) {
      fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
      if (fragmentRef.get() == null) return;
      MessageInboxFragment fragment = fragmentRef.get();
      // Approximate scroll distance: the hidden part of the first visible child, plus its position
      // times its height, plus 46dp. Example: at position 0 with the child's top at 46dp in
      // pixels, this is -46dp + 0 + 46dp = 0.
      int offset;
      View topChild = fragment.layoutManager.getChildAt(0);
      if (topChild == null) {
        offset = 0;
      } else {
        int firstPisition = fragment.layoutManager.findFirstVisibleItemPosition();
        int top = -topChild.getTop();
        offset = top + firstPisition * topChild.getHeight();
        offset += AppUtils.dpToPx(fragment.activity, 46);
      }
      // Pull-to-refresh is turned on again only at the very top and when no page load is running.
      if (offset == 0 && !fragment.loadingMore) {
        fragment.swipeRefreshLayout.setEnabled(true);
      }
      // Paging needs a downward scroll, a ready account and no refresh running.
      if (dy <= 0 || !fragment.accountReady || fragment.loading) return;
      // Lists with fewer than 10 items never page.
      if (fragment.adapter == null || fragment.adapter.getItemCount() < 10) return;
      int lastVisibleItemPosition = fragment.layoutManager.findLastVisibleItemPosition();

      // When the last row is visible, loadingMore is set, pull-to-refresh is turned off, the
      // footer is shown and the current pageOffset is fetched.
      if (!fragment.loadingMore && lastVisibleItemPosition == fragment.adapter.getItemCount() - 1) {
        fragment.loadingMore = true;
        fragment.swipeRefreshLayout.setEnabled(false);
        triggerLoadMore(fragment);
        fragment.fetchMessagesFromForums();
      }
    }
  }

  public static class MessageLoadTask implements Runnable {

    public WeakReference<MessageInboxFragment> fragmentRef;

    public MessageLoadTask(MessageInboxFragment fragment) {
      this.fragmentRef = new WeakReference<>(fragment);
    }

    @Override
    public void run() {
      if (fragmentRef == null || fragmentRef.get() == null) return;
      MessageInboxFragment fragment = fragmentRef.get();
      ArrayList userIds = new ArrayList<>();
      // cap the number of user ids used in the query
      for (MelvodexForum forum : fragment.getForums()) {
        userIds.add(forum.getUserId());
        if (userIds.size() > 955) break;
      }
      QueryBuilder<Message> builder = TkForumDaoCore.getMessageDao().queryBuilder();
      // Selects this user's messages of type 0 or 1 from those forum users that are still unread
      // (a new conversation post or pm_state 1), newest first.
      builder.where(
          builder.and(
              MessageDao.Properties.Tid.eq(UserSession.getInstance().getMelvodexId()),
              MessageDao.Properties.Fuid.in(userIds),
              MessageDao.Properties.Msg_type.in(0, 1),
              builder.or(
                  MessageDao.Properties.Conv_new_post.eq(true),
                  MessageDao.Properties.Pm_state.eq(1))));
      List list = builder.orderDesc(MessageDao.Properties.TimeStamp).list();
      Iterator iterator = list.iterator();
      while (true) {
        if (!iterator.hasNext()) {
          break;
        }
        Message obj = (Message) iterator.next();
        // Marks each row read locally: conversations clear their new-post flag and private
        // messages get pm_state 0.
        switch (obj.getMsg_type()) {
          case 0:
            obj.setConv_new_post(false);
            break;
          case 1:
            obj.setPm_state(0);
            break;
        }
        RequestContext requestContext = fragment.messageSender;
        MelvodexForum forum = ForumCache.InstanceHolder.INSTANCE.getForumByIdString(obj.getFid());
        // Only rows whose forum is in the cache get a PmSyncTask; the engine is resumed after each
        // one.
        if (forum != null) {
          ForumStatus forumStatus = new ForumStatus(requestContext.context);
          forumStatus.melvodexForum = forum;
          PmSyncTask task = new PmSyncTask(requestContext.context, forumStatus, obj);
          TaskQueue queue = requestContext.engine;
          TaskRunner runner = new TaskRunner(queue, task);
          queue.pendingRunnables.offer(runner);
          queue.runningTasks.offer(task);
          requestContext.engine.resume();
        }
      }
      // Every row in the list is written back in one transaction, including rows whose forum was
      // not found.
      TkForumDaoCore.getMessageDao().insertOrReplaceInTx(list);
      // Tells the handler to reload the list and dismiss the loading dialog.
      fragment.handler.sendEmptyMessage(MSG_ALL_MESSAGE_TASK_FINISHED);
    }
  }

  public static class NotificationCleanupTask extends PriorityRunnable {

    public WeakReference<Activity> activityRef;

    public NotificationCleanupTask(Activity activity, int priority) {
      super(priority);
      this.activityRef = new WeakReference<>(activity);
    }

    @Override
    public void run() {
      super.run();
      // Returns quietly once the activity is collected.
      if (activityRef.get() == null) return;
      try {
        NotificationManager mNotifyMgr =
                (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotifyMgr == null) return;
        PushNotificationDao pushNotificationDao = TkForumDaoCore.getPushNotificationDao();
        // Only push records of type "pm" and "conv" are read.
        ArrayList<String> typeList = new ArrayList<String>();
        typeList.add("pm");
        typeList.add("conv");
        List<PushNotification> pushNotificationList =
                pushNotificationDao.getSubPushDataByTypes(typeList);
        if (pushNotificationList != null) {
          PushNotification pushNotification;
          for (int i = 0; i < pushNotificationList.size(); i++) {
            pushNotification = pushNotificationList.get(i);
            // Each record cancels three candidate notification ids, each the String hashCode of a
            // different field concatenation; cancelling an id that is not shown has no effect.
            mNotifyMgr.cancel(
                    (pushNotification.getForum_chat_id()
                            + pushNotification.getDid()
                            + pushNotification.getType())
                            .hashCode());
            mNotifyMgr.cancel(
                    (pushNotification.getForum_chat_id()
                            + pushNotification.getRoom_type()
                            + pushNotification.getType())
                            .hashCode());
            mNotifyMgr.cancel(
                    (pushNotification.getForum_chat_id()
                            + pushNotification.getDid()
                            + pushNotification.getPushId()
                            + pushNotification.getType())
                            .hashCode());
            // The record is deleted after its notifications are cancelled, and all inbox push data
            // is deleted after the loop.
            pushNotificationDao.delSubPushDataById(pushNotification.getId());
          }
        }
        pushNotificationDao.delAllInboxPushData();
      } catch (Exception e) {
      }
    }
  }
}
