/*
 * Shows one thread's posts in a RecyclerView and tracks the loaded span as zero-based post
 * indexes, each being a post's count minus one. A load starts in startLoading or loadPage, runs
 * through fetchThread and show on an io thread, and reaches the main thread in showPage. showPage
 * merges the posts into the adapter's item list, postsById and the index range. Page jumps,
 * replies and edits reset that state and reload. Most moderator actions send a ModerationRequest
 * and then set the local flag and toast without reading the server's answer.
 */
package app.notice.award;

import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexListContainerActivity;
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexType;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import android.view.ActionMode;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.ForumCardView;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.util.OpenThreadBuilder$ThreadParams;
import com.melvodex.postlib.view.SwipyRefreshLayout;
import com.melvodex.postlib.view.FloatingPageNavigationView;

import java.util.ArrayList;
import java.util.HashMap;

import android.content.Intent;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;
import com.syledor.tapatalkpro.view.FollowGroupOrKinMultiTipBannerBehavior;

import app.ads.ForumAdManager;
import app.base.BaseFragment2;
import app.cache2.PrefsUtil;
import app.follow.LinkPreviewLoader;
import app.forum.cache.ForumCache;
import app.forum.follow.FollowController;
import app.post.model.UniversalCard;
import app.status.UserSession;
import app.ui.listener.ProfileOpenListener;
import app.util.SubforumPathLoader;
import app.forum.follow.ActivityUtils;
import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import app.forum.cache.AppUtils;
import app.blog.request.ModerationRequest;
import app.follow.EngineResponseMapper;
import app.follow.EngineResponseToEmitter;
import app.follow.ForumTopicApi;
import app.follow.ThreadPageEmitter;
import app.follow.UnreadThreadEmitter;
import app.moderation.ModeratorRequest;
import app.toolbar.BaseForumActivity;
import app.ui.callback.ExtraCallback;
import app.ui.callback.MarkerCallback;
import app.ui.callback.ViewActionListener;
import app.text.StringHelper;
import app.util.ToastUtils;
import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The posts of one thread, ten a page, as ThreadActivity shows them: pages load on demand around
 * the loaded range (firstPostIndex..lastPostIndex), and a moderator's actions on posts and on the
 * topic go to the forum through the app's requests.
 */
public class ThreadFragment extends BaseFragment2 implements MarkerCallback, ExtraCallback, ViewActionListener {
    /**
     * Marks an empty loaded range. Code that divides an index by ten clamps it to zero first, and
     * scrollToPage checks for this value.
     */
    public static final int NO_POSITION = -1;
    public static int sState;

    public BaseForumActivity activity;
    public OpenThreadBuilder$ThreadParams threadParams;
    public Topic topic;
    public ForumStatus forumStatus;
    public MelvodexForum melvodexForum;
    public ThreadAdapter adapter;
    public RecyclerView recyclerView;
    public SwipyRefreshLayout refreshLayout;
    public LinearLayoutManager layoutManager;
    public FloatingPageNavigationView pageNavigation;
    public ActionMode actionMode;
    public ProgressDialog progressDialog;
    public ArrayList<String> categoryNames = new ArrayList<>();
    /**
     * Posts chosen for a move, handed to MovePostTitleDialogListener once a target subforum comes
     * back under request 901.
     */
    public ArrayList<PostData> movedPosts = new ArrayList<>();
    public ArrayList<PostData> selectedPosts = new ArrayList<>();
    /**
     * Maps post id to post for the posts in the adapter; it is cleared together with the item list
     * on a replacing load.
     */
    public HashMap<String, PostData> postsById = new HashMap<>();
    /**
     * Zero-based index of the first loaded post. Together with lastPostIndex it spans every post
     * loaded so far, across pages added above or below.
     */
    public int firstPostIndex = NO_POSITION;
    public int lastPostIndex = NO_POSITION;
    /**
     * Set by loadPage for loads above or below the list. Both flags are cleared when any page
     * arrives or a load fails.
     */
    public boolean isLoadingPrevious;
    public boolean isLoadingNext;
    public ForumCardView followForumCardView;
    public View topShadow;
    public FollowGroupOrKinMultiTipBannerBehavior followTipBehavior;
    /** The link previews loaded for the thread's posts, by link. */
    public HashMap<String, UniversalCard> userCache = new HashMap<>();
    /**
     * Given to the ad manager when getThreadHelper first builds it.
     */
    public ArrayList<Subforum> subforums = new ArrayList<>();
    /**
     * Built lazily; read it through getThreadHelper.
     */
    public ForumAdManager threadHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a BaseForumActivity or this cast fails; its intent supplies the thread.
        activity = (BaseForumActivity) getActivity();
        threadParams = activity.getIntent().getParcelableExtra("forum_thread_params");
        if (threadParams == null) {
            // A link (ForumLinkHelper) names the thread, and maybe its post, by id.
            threadParams = new OpenThreadBuilder$ThreadParams();
            threadParams.topic = new Topic();
            threadParams.topic.setId(activity.getIntent().getStringExtra("topic_id"));
            threadParams.topic.setForumId(activity.getIntent().getStringExtra("forumid"));
            // A post id of 0 means startLoading opens the thread by page rather than by post.
            threadParams.postId = AppUtils.toIntOrZero(activity.getIntent().getStringExtra("post_id"));
            // The link's page counts from 1, in pages of its own size; ours are of ten.
            int page = Math.max(activity.getIntent().getIntExtra("page", 1), 1) - 1;
            // A missing or zero page counts as page 1. For example, page 3 of 20 gives (3-1)*20/10
            // = 4, which is posts 40..49. Page 2 of 15 gives 15/10 = 1, because integer division
            // rounds down to the ten-post page that holds the link's first post.
            threadParams.startIndex = page * activity.getIntent().getIntExtra("perpage", 10) / 10;
        }
        topic = threadParams.topic;
        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.thread_fragment, container, false);
        recyclerView = view.findViewById(com.syledor.tapatalkpro.activity.R.id.recyclerView);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter starts empty, and showPage fills this same item list in place.
        adapter = new ThreadAdapter(activity, new ArrayList<>(), 0, this, this);
        recyclerView.setAdapter(adapter);
        pageNavigation = view.findViewById(com.syledor.tapatalkpro.activity.R.id.page_navigation);
        pageNavigation.setOnFloatingPageNavigationListener(this);
        view.findViewById(com.syledor.tapatalkpro.activity.R.id.thread_reply).setOnClickListener(new ReplyClickListener(this));
        view.findViewById(com.syledor.tapatalkpro.activity.R.id.thread_share).setOnClickListener(new ShareTopicListener(this));
        refreshLayout = view.findViewById(com.syledor.tapatalkpro.activity.R.id.thread_refresh);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));
        // The bottom view's layout params must carry a FollowGroupOrKinMultiTipBannerBehavior, or
        // this cast throws; showFollowBanner switches that behavior on.
        followTipBehavior = (FollowGroupOrKinMultiTipBannerBehavior) ((CoordinatorLayout.LayoutParams) view.findViewById(
                com.syledor.tapatalkpro.activity.R.id.bottom_view).getLayoutParams()).getBehavior();
        followForumCardView = view.findViewById(com.syledor.tapatalkpro.activity.R.id.follow_forum_card_view);
        topShadow = view.findViewById(com.syledor.tapatalkpro.activity.R.id.top_shadow);
        followForumCardView.setOnClickListenerForCloseIcon(new FollowTipClickListener(this));
        followForumCardView.setOnClickListenerForFollowButton(v -> followForum());
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        forumStatus = activity.forumStatus;
        // If the activity has no ForumStatus yet but does have a forum, the status is resolved
        // through ForumMapFunction first. With neither, nothing loads and the list stays empty.
        if (forumStatus != null) {
            startLoading(this);
        } else if (activity.melvodexForum != null) {
            Observable.just(activity.melvodexForum).flatMap(new ForumMapFunction(this))
                    .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                    .subscribe(new ForumStatusSubscriber(new ForumLoadSubscriber(this)));
        }
    }

    /** Loads the page the thread was opened at (its params' start index, else the first). */
    public static void startLoading(ThreadFragment fragment) {
        // Returns quietly when there is no status, so this can be called before the status is
        // known.
        if (fragment.forumStatus == null) {
            return;
        }
        // The full-screen loading row stays until showPage or the error path removes all loading
        // rows.
        fragment.adapter.addFullScreenLoading();
        // The tip's due time is kept per forum id, so dismissing it on one forum does not hide it
        // on another.
        if (PrefsUtil.isPromptDue(fragment.activity, "last_dismiss_forum_follow_tip_time_mills_" + fragment.forumStatus.getId())) {
            fragment.showFollowBanner();
        }
        ForumTopicApi api = new ForumTopicApi(fragment.forumStatus, fragment.activity);
        OpenThreadBuilder$ThreadParams params = fragment.threadParams;
        // A topic list opens it at its first unread post (2), its most recent (7) or its start.
        if (params.postId != 0) {
            // The post-id and unread entries pass start 0, which showPage uses only if the page
            // comes back empty.
            fragment.show(api.getThreadByPostId(String.valueOf(params.postId), 10), 0, true, false);
        } else if (params.sourceType == 2) {
            fragment.show(Observable.create(new UnreadThreadEmitter(api, fragment.topic.getId(), 10),
                    Emitter.BackpressureMode.BUFFER).flatMap(new EngineResponseToEmitter(api)), 0, true, false);
        } else {
            // For example, 25 replies make 26 posts with indexes 0..25, and 25/10 = 2 opens page 2
            // (posts 20..29), which holds the last post.
            fragment.loadPageAt(params.sourceType == 7 ? fragment.topic.getReplyCount() / 10 : params.startIndex, true, false, false);
        }
    }

    /** One page of posts from the forum, posts start..end (ten a page, from a page's first post). */
    public Observable<Topic> fetchThread(int start, int end, boolean showProgress) {
        if (showProgress) {
            showProgress();
        }
        ForumTopicApi api = new ForumTopicApi(forumStatus, activity);
        // Observable.create defers the request, so nothing is sent until show subscribes on the io
        // scheduler.
        return Observable.create(new ThreadPageEmitter(api, topic.getId(), start), Emitter.BackpressureMode.BUFFER)
                .flatMap(new EngineResponseMapper(api));
    }

    public void loadPageAt(int page, boolean replace, boolean previous, boolean next) {
        // Pages are zero-based, so page 3 asks for posts 30..39.
        loadPage(page * 10, page * 10 + 9, replace, previous, next, false);
    }

    /**
     * Loads posts start..end: replace clears the list first, previous puts them above the loaded
     * posts and next below; posts already shown are dropped.
     */
    public void loadPage(int start, int end, boolean replace, boolean previous, boolean next, boolean scroll) {
        // Or-ing keeps a flag that a load still in flight has already raised; both flags are
        // cleared together later.
        isLoadingPrevious |= previous;
        isLoadingNext |= next;
        // TopicPageLoader runs first, and show then applies its own post filter, so every page
        // passes both steps.
        show(fetchThread(start, end, false).flatMap(new TopicPageLoader(this)), start, replace, previous);
    }

    /** Shows the posts of a page as they come (see showPage). */
    public void show(Observable<Topic> source, int start, boolean replace, boolean previous) {
        // PostFilterFunction runs on every page before it reaches showPage. bindToLifecycle drops
        // results that arrive after the fragment's lifecycle ends.
        source.flatMap(new PostFilterFunction(this))
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new Subscriber<Topic>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load clears both direction flags so another load can be asked
                        // for, removes the loading rows and shows the network error; the list
                        // keeps what it already had.
                        isLoadingPrevious = isLoadingNext = false;
                        adapter.removeAllLoading();
                        ToastUtils.showToastIfAlive(activity, activity.getString(R.string.network_error));
                    }

                    @Override
                    public void onNext(Topic page) {
                        showPage(page, start, replace, previous);
                    }
                });
    }

    public void showPage(Topic page, int start, boolean replace, boolean previous) {
        ArrayList<Object> items = adapter.getItems();
        // A replacing load wipes the items, the id map and the range before merging, so this page
        // becomes the only content.
        if (replace) {
            items.clear();
            postsById.clear();
            firstPostIndex = lastPostIndex = NO_POSITION;
        }
        adapter.removeAllLoading();
        // The end-of-thread marker is taken out and added back below only if this page reaches the
        // last post, which keeps it at the very end.
        items.remove("THREAD_PAGE_BOTTOM_TAG");
        // A title that is already known is kept; the page's title only fills a blank one.
        if (app.util.StringUtils.isEmpty(topic.getTitle())) {
            topic.setTitle(page.getTitle());
        }
        // The reply count is refreshed from every page, and getPostCount, isOnLastPage and the
        // page indicator all follow it.
        topic.setReplyCount(page.getReplyCount());
        topic.setClosed(page.isClosed());
        topic.setCanReply(page.isCanReply());
        topic.setCanRename(page.isCanRename());
        topic.setCanBan(page.isCanBan());
        // The subforum path is looked up once per replacing load, not for pages added to either
        // end.
        if (replace) {
            // The path to the topic's subforum, for its name and the thread's categories.
            topic.setForumId(page.getForumId());
            Observable.create(new SubforumPathLoader(forumStatus.getId(), page.getForumId()))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                    .subscribe(new SubforumSubscriber(this));
        }
        if (page.getRealName() != null) {
            topic.setRealName(page.getRealName());
        }
        if (page.getPoll() != null) {
            topic.setPoll(page.getPoll());
            topic.setCreateTimestamp(page.getCreateTimestamp());
        }
        // A page loaded above is inserted from position 0 upward, so it keeps its own order ahead
        // of the existing rows; other pages are appended.
        int at = previous ? 0 : items.size();
        for (PostData post : page.getPostDatas()) {
            // A post id that was seen before now maps to the latest object.
            postsById.put(post.getPostId(), post);
            items.add(at++, post);
        }
        if (!page.getPostDatas().isEmpty()) {
            // For example, posts with count 21..30 give first 20 and last 29. Because of min and
            // max, the range only grows as pages are added.
            int first = page.getPostDatas().get(0).count - 1;
            int last = first + page.getPostDatas().size() - 1;
            firstPostIndex = firstPostIndex == NO_POSITION ? first : Math.min(firstPostIndex, first);
            lastPostIndex = Math.max(lastPostIndex, last);
        } else if (firstPostIndex == NO_POSITION) {
            firstPostIndex = lastPostIndex = start;
        }
        isLoadingPrevious = isLoadingNext = false;
        // The adapter gets the zero-based page of the last loaded post, so index 29 gives page 2;
        // an empty range counts as page 0.
        adapter.forumId = Math.max(lastPostIndex, 0) / 10;
        if (isOnLastPage()) {
            items.add("THREAD_PAGE_BOTTOM_TAG");
        }
        adapter.notifyDataSetChanged();
        updateScrollIndicator();
        // Link previews load after the rows are shown and come back through PostMapCallback.
        new LinkPreviewLoader(activity).loadLinkPreviews(page.getPostDatas(), new PostMapCallback(this));
    }

    /**
     * A post's row: its author (action 0) opens the author's profile; its like button (action 1) likes it; its like,
     * thank and award counts (5, 6, 15) open who gave them; a guest's gift (14) asks to join.
     */
    @Override
    public void onViewAction(int actionType, View view, int position) {
        // position must index the adapter's items. Rows that are not posts react only to actions 9
        // and 14.
        Object item = adapter.getItems().get(position);
        // A like is sent only once, because rows already marked liked ignore the tap.
        if (actionType == 1 && item instanceof PostData && !((PostData) item).liked) {
            ((PostData) item).likePost(activity, forumStatus);
            adapter.notifyItemChanged(position);
        } else if (actionType == 2 && item instanceof PostData) {
            // Quoting shows the progress dialog and hands the fetched post to
            // PostResponseCallback.
            showProgress();
            new ForumTopicApi(forumStatus, activity).getQuotePost(((PostData) item).getPostId(), new PostResponseCallback(this));
        } else if (actionType == 9) {
            new PollClickListener(this).onClick(view);
        } else if (actionType == 0 && item instanceof PostData) {
            PostData post = (PostData) item;
            new ProfileOpenListener(activity, forumStatus, post.author.getForumUsername(), String.valueOf(post.author.getFuid())).onClick(view);
        } else if (actionType == 14 && (UserSession.getInstance().isGuest() || !UserSession.getInstance().isLoggedIn())) {
            // A gift takes an account: a guest is asked to join first.
            new AlertDialog.Builder(activity).setMessage(R.string.sign_up_for_melvodex)
                    .setPositiveButton(R.string.join, new JoinForumListener(this)).setNegativeButton(R.string.cancel, null).show();
        } else if (actionType == 13 && item instanceof PostData) {
            showPostMenu((PostData) item);
        } else if ((actionType == 5 || actionType == 6 || actionType == 15) && item instanceof PostData) {
            // 5 opens the likes and 6 the thanks; the remaining case in this branch, 15, opens the
            // awards.
            GaldeDexListContainerActivity.launch(activity, actionType == 5 ? GaldeDexType.LIKE
                    : actionType == 6 ? GaldeDexType.THANK : GaldeDexType.AWARD, forumStatus.getId(), topic.getId(), (PostData) item);
        }
    }

    public void updateScrollIndicator() {
        // Reports the one-based number of the last loaded post against the total. For example,
        // last index 29 of 41 posts shows 30 of 41, and an empty range shows 1.
        pageNavigation.updatePages(Math.max(lastPostIndex, 0) + 1, getPostCount());
    }

    public int getPostCount() {
        // The replies plus the opening post.
        return topic.getReplyCount() + 1;
    }

    public int getReplyCount() {
        return topic.getReplyCount();
    }

    public int getPageCount() {
        // Ceiling division by ten: 41 posts give 5 pages and 40 give 4.
        return (getPostCount() + 9) / 10;
    }

    public boolean isOnLastPage() {
        // True once the last loaded index reaches the final post, for example index 40 of 41
        // posts. An empty range is not on the last page while there is at least one post.
        return lastPostIndex >= getPostCount() - 1;
    }

    /** Scrolls to the page's first post when it is loaded, else loads that page in place of the list. */
    public void scrollToPage(int page) {
        // A page's number is its index divided by ten, so a loaded range of 20..45 covers pages 2
        // to 4, and those are scrolled to in place.
        if (firstPostIndex != NO_POSITION && page >= firstPostIndex / 10 && page <= lastPostIndex / 10) {
            for (int i = 0; i < adapter.getItems().size(); i++) {
                Object item = adapter.getItems().get(i);
                // The target is the first row whose zero-based index is at least page*10. If no
                // loaded post qualifies, the page is reloaded instead.
                if (item instanceof PostData && ((PostData) item).count - 1 >= page * 10) {
                    layoutManager.scrollToPositionWithOffset(i, 0);
                    return;
                }
            }
        }
        // A page outside the loaded range replaces the list, and the loading row shows until the
        // page arrives.
        adapter.getItems().clear();
        adapter.addFullScreenLoading();
        // startLoading reads startIndex, so a later restart opens at this page.
        threadParams.startIndex = page;
        loadPageAt(page, true, false, false);
    }

    public void showProgress() {
        // One dialog is made and then reused on every call.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(activity.getString(R.string.connecting_to_server));
        }
        progressDialog.show();
    }

    public static void dismissProgress(ThreadFragment fragment) {
        // Does nothing when no dialog was ever made or the dialog is already closed.
        if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
            fragment.progressDialog.dismiss();
        }
    }

    /** A soft-deleted post stays, struck through; any other is taken off the list. */
    public void removePosts(boolean soft, PostData post) {
        // The loaded index range is left as it is, so a removed post still counts within
        // firstPostIndex..lastPostIndex.
        if (soft) {
            post.deleted = true;
        } else {
            adapter.getItems().remove(post);
            postsById.remove(post.getPostId());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks before deleting a post: with a reason and soft or hard delete where the forum takes
     * them, else a plain confirmation. Undeleting needs no question.
     */
    public void deletePost(PostData post, boolean delete) {
        // Undeleting clears the flag and sends m_undelete_post with the post id and an empty byte
        // array. The success toast does not depend on the server's answer.
        if (!delete) {
            post.deleted = false;
            ModerationRequest request = new ModerationRequest(activity, forumStatus);
            ArrayList params = StringHelper.createSingletonList(post.getPostId());
            params.add("".getBytes());
            request.engine.call("m_undelete_post", params);
            ToastUtils.showToastIfAlive(activity, activity.getString(R.string.undelete_successful_msg));
            adapter.notifyDataSetChanged();
            return;
        }
        // Where the forum takes a reason or a delete mode, the deletetopic layout asks for them,
        // with its delete_other_post view hidden. EditPostConfirmListener gets the reason field
        // and the soft button.
        if (forumStatus.isDeleteReason() || forumStatus.isAdvanceDelete()) {
            LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.deletetopic, null);
            EditText reason = layout.findViewById(R.id.delete_reason);
            RadioButton soft = layout.findViewById(R.id.soft_delete);
            layout.findViewById(R.id.delete_other_post).setVisibility(View.GONE);
            new AlertDialog.Builder(activity).setTitle(R.string.ThreadActivity_dlgitem_delete).setView(layout)
                    .setPositiveButton(R.string.submit, new EditPostConfirmListener(this, reason, soft, post, post.getPostId()))
                    .setNegativeButton(R.string.cancel, null).show();
        } else {
            // Otherwise the user sees a bare confirmation, and DeletePostClickListener receives
            // the post and its id.
            new AlertDialog.Builder(activity).setTitle(R.string.ThreadActivity_dlgitem_delete)
                    .setPositiveButton(R.string.submit, new DeletePostClickListener(this, post, post.getPostId()))
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    /** Deletes the selected posts with the reason: mode 2 soft (they stay, struck through), 1 for good. */
    public void sendModerationAction(int mode, String reason, ArrayList posts) {
        // One request is made per post, each with its own DeletePostCallback that is told whether
        // the delete is soft. Any mode other than 2 is sent as a hard delete.
        for (Object post : posts) {
            new ModeratorRequest(forumStatus, activity, new DeletePostCallback(this, (PostData) post, mode == 2))
                    .deletePost(((PostData) post).getPostId(), mode == 2, reason);
        }
    }

    public void setPostApproved(PostData post, boolean approve) {
        // The flag changes at once. m_approve_post gets 1 to approve and 2 to unapprove, and the
        // toast follows without checking a result.
        post.isApproved = approve;
        ModerationRequest request = new ModerationRequest(activity, forumStatus);
        ArrayList params = StringHelper.createSingletonList(post.getPostId());
        params.add(approve ? 1 : 2);
        request.engine.call("m_approve_post", params);
        ToastUtils.showToastIfAlive(activity, activity.getString(approve ? R.string.approve_successful_msg : R.string.unapprove_successful_msg));
        adapter.notifyDataSetChanged();
    }

    public static void applyStickyState(ThreadFragment fragment, boolean sticky) {
        // The request goes out with no callback, and the topic flag and the toast change as soon
        // as the request is made.
        ModerationRequest request = new ModerationRequest(fragment.activity, fragment.forumStatus);
        if (sticky) {
            request.stickTopic(fragment.topic.getId(), null);
        } else {
            request.unstickTopic(fragment.topic.getId(), null);
        }
        fragment.topic.setSticked(sticky);
        ToastUtils.showToastIfAlive(fragment.activity, fragment.activity.getString(sticky ? R.string.sticky_successful_msg : R.string.unsticky_successful_msg));
    }

    /** Deleting asks for the mode (and reason, where the forum takes one) first. */
    public static void applyDeleteState(ThreadFragment fragment, boolean delete) {
        if (delete) {
            // The boolean says whether the forum wants a reason or a delete mode. The mappers turn
            // it into the user's choice and then into the request, and DeleteTopicSubscriber
            // receives the outcome. No scheduler is set, so the chain starts on the calling
            // thread.
            Observable.just(fragment.forumStatus.isDeleteReason() || fragment.forumStatus.isAdvanceDelete())
                    .flatMap(new BooleanToObservableMapper(fragment)).flatMap(new ModerationActionMapper(fragment))
                    .subscribe(new DeleteTopicSubscriber(fragment));
        } else {
            // The undelete goes out at once with no callback, and the topic is shown undeleted
            // right away.
            new ModerationRequest(fragment.activity, fragment.forumStatus).undeleteTopic(fragment.topic.getId(), null);
            fragment.topic.setDeleted(false);
            fragment.updateDeleteBanner();
            ToastUtils.showToastIfAlive(fragment.activity, fragment.activity.getString(R.string.undelete_successful_msg));
        }
    }

    public static void applyApproveState(ThreadFragment fragment, boolean approve) {
        // Same pattern as sticky: the request is sent without a callback, then the local flag and
        // the toast change.
        new ModerationRequest(fragment.activity, fragment.forumStatus).setTopicApproved(fragment.topic.getId(), approve, null);
        fragment.topic.setApproved(approve);
        ToastUtils.showToastIfAlive(fragment.activity, fragment.activity.getString(approve ? R.string.approve_successful_msg : R.string.unapprove_successful_msg));
    }

    public static void applyCloseState(ThreadFragment fragment, boolean close) {
        // The closed flag set here is also read by isThreadOpenable.
        new ModerationRequest(fragment.activity, fragment.forumStatus).setTopicClosed(fragment.topic.getId(), close, null);
        fragment.topic.setClosed(close);
        ToastUtils.showToastIfAlive(fragment.activity, fragment.activity.getString(close ? R.string.close_successful_msg : R.string.open_successful_msg));
    }

    /** The posts of a deleted topic lose their content; the list shows it. */
    public void updateDeleteBanner() {
        adapter.notifyDataSetChanged();
    }

    /** The post menu (a post's moderate action): edit for its author, the moderation entries for a moderator. */
    public void showPostMenu(PostData post) {
        // Labels are built in display order. Without edit or moderate rights the dialog opens with
        // no entries.
        ArrayList<String> options = new ArrayList<>();
        if (post.canEdit) {
            options.add(activity.getString(R.string.QuickAction_Edit));
        }
        if (post.canModerate) {
            // The delete and approve labels follow the post's current state, so the same slot
            // toggles that state.
            options.add(activity.getString(post.deleted ? R.string.ThreadActivity_dlgitem_undelete : R.string.ThreadActivity_dlgitem_delete));
            options.add(activity.getString(post.isApproved ? R.string.ThreadActivity_dlgitem_unapprove : R.string.ThreadActivity_dlgitem_approve));
            options.add(activity.getString(R.string.move));
            options.add(activity.getString(R.string.ban) + " " + post.author.getForumUserDisplayNameOrUserName());
        }
        // PostMenuClickListener gets the labels in the same order as the items shown.
        new AlertDialog.Builder(activity).setItems(options.toArray(new String[0]), new PostMenuClickListener(this, new ArrayList<Object>(options), post)).show();
    }

    /** A topic that is open, or that this user may still answer, takes replies. */
    public boolean isThreadOpenable() {
        return forumStatus != null && topic != null && (topic.isCanReply() || !topic.isClosed());
    }

    public void replyToTopic() {
        // The reply editor opens with empty quote fields and 0, plus whether the topic allows
        // uploads.
        ActivityUtils.openReplyEditor(activity, forumStatus, topic, "", "", 0, topic.isCanUpload());
    }

    /** Fetches the post's own text (get_raw_post) and opens the editor on it; the progress the caller showed ends then. */
    public void editPost(PostData post) {
        // get_raw_post takes only the post id.
        ArrayList<Object> params = new ArrayList<>();
        params.add(post.getPostId());
        new MelvodexEngine(new AbstractEngineListener() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                // The progress dialog closes on any response, whether it succeeded or failed.
                dismissProgress(ThreadFragment.this);
                // A failed response builds its MapPrefs from null, but the method returns before
                // reading it.
                MapPrefs values = new MapPrefs(response.isSuccess() ? (HashMap) response.getResponse() : null);
                if (!response.isSuccess()) {
                    ToastUtils.showToastIfAlive(activity, response.getErrorMessage());
                    return;
                }
                Intent intent = new Intent(activity, CreateTopicActivity.class);
                intent.putExtra("modifytype", CreateTopicActivity.MODIFY_TYPE_EDIT);
                intent.putExtra("melvodex_forum_id", forumStatus.getId());
                intent.putExtra("subforum_id", topic.getForumId());
                intent.putExtra("topicid", topic.getId());
                intent.putExtra("postid", post.getPostId());
                // A missing title or content opens the editor with an empty string.
                intent.putExtra("title", values.getString("post_title", ""));
                intent.putExtra("content", values.getString("post_content", ""));
                intent.putExtra("canUpload", topic.isCanUpload());
                // The editor's result comes back under request code 2004.
                activity.startActivityForResult(intent, 2004);
            }
        }, forumStatus, activity, null).callAsyncList("get_raw_post", params);
    }

    /** After a reply the last page is loaded again (the reply is on it); after an edit, the page that was shown. */
    public void onPostSent(boolean reply) {
        if (reply) {
            // The count is raised first so that the page of the new reply is found. For example,
            // 40 replies become 41, which is 42 posts, and (42-1)/10 = 4.
            topic.setReplyCount(topic.getReplyCount() + 1);
        }
        // An edit reloads the page of the first loaded post, or page 0 when nothing is loaded.
        int page = reply ? (getPostCount() - 1) / 10 : Math.max(firstPostIndex, 0) / 10;
        // The page's posts come again, so none of them counts as shown.
        postsById.clear();
        firstPostIndex = lastPostIndex = NO_POSITION;
        adapter.getItems().clear();
        adapter.addFullScreenLoading();
        loadPageAt(page, true, false, false);
    }

    /** The card at the thread's foot that offers to follow its forum, while the forum isn't followed. */
    public void showFollowBanner() {
        // The card shows only for a known forum that ForumCache reports as missing; otherwise it
        // stays as it is.
        if (forumStatus != null && forumStatus.melvodexForum != null && ForumCache.InstanceHolder.INSTANCE.lacksForum(forumStatus.getId())) {
            followForumCardView.bindForum(forumStatus.melvodexForum);
            followForumCardView.setVisibility(View.VISIBLE);
            topShadow.setVisibility(View.VISIBLE);
            // The bottom view's banner behavior is switched on together with the card.
            followTipBehavior.enabled = true;
        }
    }

    /** The banner's follow button: the forum is followed and the banner goes a moment later. */
    public void followForum() {
        // The follow runs on io and its result arrives on the main thread. A failure is swallowed
        // and leaves the card unchanged.
        new FollowController(activity).followForumAsync(forumStatus.melvodexForum).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle()).subscribe(followed -> {
                    followForumCardView.setFollowingForUI(followed);
                    // The card first shows the follow result, then HideViewsRunnable runs 1000 ms
                    // later.
                    followForumCardView.postDelayed(new HideViewsRunnable(this), 1000);
                }, throwable -> {
                });
    }

    /** The thread's ads, which know its subforum. */
    public ForumAdManager getThreadHelper() {
        // The manager is built once, on first use, with the subforums list and topic as they are
        // then; later calls return the same manager.
        if (threadHelper == null) {
            threadHelper = new ForumAdManager(activity, forumStatus, subforums, topic, TkForumAd.PLACE_TOPIC_DETAIL);
        }
        return threadHelper;
    }

    /** A subforum picked for the moved post (901): the post goes to a new topic, whose title is asked. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a cancelled pick, leads nowhere here.
        if (requestCode == 901 && resultCode == android.app.Activity.RESULT_OK) {
            new AlertDialog.Builder(activity).setTitle(R.string.move).setMessage(R.string.moderation_move_post_new_topic_title)
                    .setPositiveButton(R.string.dlg_positive_button, new MovePostTitleDialogListener(this, movedPosts))
                    .setNegativeButton(R.string.cancel, null).show();
        }
    }

    /** Posts of ignored users, shown as one row. */
    public static class HiddenPostGroup {
        public ArrayList<PostData> posts = new ArrayList<>();
    }

    /** Starts loading once the forum's status is in (ForumStatusSubscriber). */
    public static class ForumLoadSubscriber {
        /**
         * Keeps the fragment for the forum-status path started in onViewCreated.
         */
        public final ThreadFragment outer;

        public ForumLoadSubscriber(ThreadFragment outer) {
            this.outer = outer;
        }
    }
}
