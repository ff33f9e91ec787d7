/*
 * Loads the users who reacted to a post, page by page, and pushes them into a RatingView.
 * loadReactions branches on the view's react type ordinal: likes and dislikes page through a forum
 * emotion query, while thanks, and likes on forums without a like emotion type, come from lists
 * already held by the post. Rewards zip several award sources together. Each chain runs on the io
 * scheduler, delivers on the main thread to callback objects given this presenter, and the show
 * and append methods below update the view along with the shared page and hasMore state.
 */
package app.post.rating.model

import android.content.Intent
import android.net.Uri
import app.follow.FollowRelationStore
import app.follow.FollowRepository
import app.follow.FollowStatusChecker
import app.forum.cache.AppUtils
import app.forum.parse.UserBeanParser
import app.forum.tasks.AppContextHolder2
import app.forum.tasks.ForumContext
import app.forum.tasks.PostTipHistoryAction
import app.notice.award.AwardMessageFormatter
import app.notice.award.GoldPointDataAction
import app.notice.award.VipAwardAction
import app.post.rating.presenter.BaseRatingPresenter
import app.post.rating.presenter.RatingView
import app.settings.notify2.MainSettingsFragment
import com.melvodex.base.config.FunctionConfig
import com.melvodex.base.model.UserBean
import com.melvodex.base.util.OpenForumProfileBuilder
import rx.Emitter
import rx.functions.Action1
import rx.functions.Func1
import rx.functions.Func2
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

class RatingPresenter(view: RatingView) : BaseRatingPresenter(view) {
    /**
     * True only after a non-empty result reached appendPage, onDataLoaded or onPageLoaded
     * (onPageLoaded copies its flag instead); cleared at the start of every load.
     */
    var hasMore = false
    /**
     * One-based page number; the request window is (page - 1) * 10 to page * 10, so page 2 asks
     * for 10 to 20.
     */
    var page = 1

    override fun loadReactions(reset: Boolean) {
        // Cleared before any request, so isHasMore reports false while a load is in flight.
        hasMore = false
        // With reset true the refresh indicator is shown and the current page is kept; with reset
        // false the page restarts at 1, which refresh relies on.
        when {
            reset -> view?.showRefresh()
            else -> page = 1
        }
        // Without an attached view or host context there is nothing to load into, so the call
        // returns silently.
        val v = view ?: return
        val base = v.hostContext ?: return
        val fs = base.forumStatus
        // By react type ordinal: 0 likes, 1 thanks, 2 dislikes, 3 rewards
        when (v.reactType.ordinal) {
            0 -> {
                val likeUsers = v.post.likeUsers
                // Likes are queried from the server only when the forum lists a like emotion type;
                // otherwise the like users stored on the post are used, with no paging.
                if (fs.emotionTypes.contains("like")) {
                    ForumContext(base, fs)
                            .getEmotionUserList(v.post.postId, "like", (page - 1) * 10, page * 10)
                            .flatMap(ForumReactMapper(base, fs) as Func1<List<UserBean>, rx.Observable<List<UserBean>>>)
                            .compose(base.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ReactMoreLoadCallback(this, reset), ReactMoreLoadErrorHandler(this, reset) as Action1<Throwable>)
                } else if (likeUsers == null) {
                    // No stored like users, so the empty view is shown.
                    showUsersOrEmpty(null)
                } else {
                    // Each raw like user is converted using the forum status before its follow
                    // state is looked up.
                    val users = likeUsers.map { UserBeanParser.fromForumStatus(fs, it) }
                    // A logged-out user has no id to check follows against, so null is passed.
                    val userId = when (fs.isLogin) {
                        true -> fs.userId
                        else -> null
                    }
                    FollowStatusChecker(base.applicationContext)
                            .checkFollowStatus(users, fs.forumId, userId)
                            .compose(base.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ReactListLoadCallback(this), ReactRefreshErrorHandler(this) as Action1<Throwable>)
                }
            }
            1 -> {
                // Thanks come only from the post itself, so there is never a further page.
                hasMore = false
                val thanksUsers = v.post.thankUsers
                if (thanksUsers == null) {
                    showUsersOrEmpty(null)
                } else {
                    val users = thanksUsers.map { UserBeanParser.fromForumStatus(fs, it) }
                    val userId = when (fs != null && fs.isLogin) {
                        true -> fs.userId
                        else -> null
                    }
                    FollowStatusChecker(base.applicationContext)
                            .checkFollowStatus(users, fs.forumId, userId)
                            .compose(base.bindToLifecycle())
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(ReactListSetCallback(this), ReactEmptyLoadErrorHandler(this) as Action1<Throwable>)
                }
            }
            // Dislikes are always paged from the server, using the same offset window as likes.
            2 -> {
                ForumContext(base, fs)
                        .getEmotionUserList(v.post.postId, "dislike", (page - 1) * 10, page * 10)
                        .flatMap(ForumReactMapperAlt(base, fs) as Func1<List<UserBean>, rx.Observable<List<UserBean>>>)
                        .compose(base.bindToLifecycle())
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ReactReloadCallback(this, reset), ReactReloadErrorHandler(this, reset) as Action1<Throwable>)
            }
            3 -> {
                // Rewards combine gold points and VIP awards, plus tip history on the first page.
                val formatter = AwardMessageFormatter(base, fs)

                // Gold uses an inclusive end index: page 1 asks for 0 to 9, page 2 for 10 to 19.
                val goldDataObs = rx.Observable.create(
                        GoldPointDataAction(formatter, v.post.postId, (page - 1) * 10, page * 10 - 1) as Action1<Emitter<List<UserBean>>>,
                        Emitter.BackpressureMode.BUFFER
                )
                // (page - 1) * 10 / 10 + 1 reduces to page itself; for page 3 it is 20 / 10 + 1 =
                // 3.
                val vipDataObs = rx.Observable.create(
                        VipAwardAction(formatter, v.post.postId, (page - 1) * 10 / 10 + 1, 200) as Action1<Emitter<List<UserBean>>>,
                        Emitter.BackpressureMode.BUFFER
                )
                // zip emits only once both sources have emitted, combining each pair through the
                // merger; an error from either source fails the whole chain.
                var dataObs: rx.Observable<List<UserBean>> = rx.Observable.zip<List<UserBean>, List<UserBean>, List<UserBean>>(goldDataObs, vipDataObs, ReactSortedListMerger.INSTANCE as Func2<List<UserBean>, List<UserBean>, List<UserBean>>)
                if (page == 1) {
                    val cfg = FunctionConfig.getFunctionConfig(base)
                    // Tip history is added only when the function config enables it and the user's
                    // settings allow it.
                    if (cfg.isEnableKin && MainSettingsFragment.isKinRewardsEnabled(base)) {
                        // The topic id is passed only when the post count is 1; otherwise an empty
                        // string is sent.
                        val ctxObs = rx.Observable.create(
                                PostTipHistoryAction(AppContextHolder2(base),
                                        base.forumId.toString(), v.post.postId, if (v.post.count == 1) v.topicId else "") as Action1<Emitter<List<UserBean>>>,
                                Emitter.BackpressureMode.BUFFER
                        )
                        dataObs = rx.Observable.zip(dataObs, ctxObs, ReactListMerger.INSTANCE as Func2<List<UserBean>, List<UserBean>, List<UserBean>>)
                    }
                }
                dataObs.subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(ReactArrayLoadCallback(this, reset), ReactRetryErrorHandler(this, reset) as Action1<Throwable>)
            }
        }
    }

    /**
     * An empty result shows the empty view and a non-empty one is appended; neither page nor
     * hasMore changes here.
     */
    fun showUsersOrEmpty(list: List<UserBean>?) {
        view?.setRefreshing2(true)
        when (AppUtils.isEmptyList(list)) {
            true -> view?.showEmptyView()
            false -> view?.appendUsers(list!!)
        }
    }

    /**
     * Treats any non-empty list as evidence of another page: hasMore turns true and page advances
     * by one. With reset true the load-more footer is shown and the list replaced, otherwise users
     * are appended. An empty list shows the footer when reset and the empty view when not, and
     * stops paging.
     */
    fun appendPage(list: List<Any>?, reset: Boolean) {
        view?.setRefreshing2(true)
        when (AppUtils.isEmptyList(list)) {
            true -> {
                when (reset) {
                    true -> view?.showLoadMore()
                    else -> view?.showEmptyView()
                }
                hasMore = false
            }
            false -> {
                hasMore = true
                if (list != null) {
                    // Advancing here makes the next loadReactions call request the following
                    // window.
                    page++
                    when (reset) {
                        true -> {view?.showLoadMore(); view?.showUsers(list)}
                        false -> view?.appendUsers(list)
                    }
                }
            }
        }
    }

    /**
     * Same view handling as appendPage, but page is never advanced, so a later load requests the
     * same window again.
     */
    fun onDataLoaded(reset: Boolean, users: List<UserBean>?) {
        view?.setRefreshing2(true)
        when (AppUtils.isEmptyList(users)) {
            true -> {
                when (reset) {
                    true -> view?.showLoadMore()
                    else -> view?.showEmptyView()
                }
                hasMore = false
            }
            false -> {
                hasMore = true
                if (users != null) {
                    when (reset) {
                        true -> {view?.showLoadMore(); view?.showUsers(users)}
                        false -> view?.appendUsers(users)
                    }
                }
            }
        }
    }

    /**
     * Like appendPage, but it follows the caller's ishasmore: page advances only when more data is
     * reported, so a last page leaves page in place and sets hasMore false.
     */
    fun onPageLoaded(ishasmore: Boolean, reset: Boolean, users: List<UserBean>?) {
        this.view?.setRefreshing2(true)
        when (AppUtils.isEmptyList(users)) {
            true -> {
                when (reset) {
                    true -> view?.showLoadMore()
                    else -> view?.showEmptyView()
                }
                hasMore = false
            }
            false -> {
                hasMore = ishasmore
                if (users != null) {
                    if (ishasmore) {
                        page++
                    }
                    when (reset) {
                        true -> {view?.showLoadMore(); view?.showUsers(users)}
                        false -> view?.appendUsers(users)
                    }
                }
            }
        }
    }

    /**
     * Opens the forum profile screen through an implicit VIEW intent on a scheme built from the
     * app's own package name.
     */
    override fun openUserProfile(userBean: UserBean) {
        val v = view ?: return
        val hc = v.hostContext ?: return
        val fs = hc.forumStatus
        val fid = fs.id.toInt()
        val params = OpenForumProfileBuilder.ProfileParams()
        val intent = Intent(Intent.ACTION_VIEW)
        val uri = Uri.parse(hc.applicationContext.packageName + "://profile/view_forum_profile")
        intent.setData(uri)
        params.rank = fid
        intent.putExtra("melvodex_forum_id", fid)
        params.avatarUrl = userBean.fuid.toString()
        params.userName = userBean.forumUserDisplayNameOrUserName
        intent.putExtra("forum_profile", params)
        // params is freshly built, so postCount holds whatever ProfileParams starts with; a
        // nonzero value is used as the request code for startActivityForResult.
        val postCount = params.postCount
        if (postCount != 0) hc.startActivityForResult(intent, postCount)
        else hc.startActivity(intent)
    }

    /**
     * Flips the follow state for one user; the stored relation for this forum, the current user
     * and the target's fuid decides between unfollow and follow.
     */
    override fun toggleFollow(userBean: UserBean, position: Int) {
        val v = view ?: return
        val hc = v.hostContext ?: return
        val fs = hc.forumStatus
        val fid = fs.id.toInt()
        val uid = fs.userId
        val call = when {
            FollowRelationStore.isForumFollowing2(fid, uid.toInt(), userBean.fuid) -> FollowRepository(hc, fs.melvodexForum).unfollowUserBean(userBean)
            else -> FollowRepository(hc, fs.melvodexForum).followUserBean(userBean, false)
        }
        // The result goes to ReactPositionSelector together with the row position, and the chain
        // is bound to the host's lifecycle.
        call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(hc.bindToLifecycle())
                .subscribe(ReactPositionSelector(v, position), ReactNoopErrorHandler.INSTANCE as Action1<Throwable>)
    }

    /**
     * Empties the list and calls setRefreshing2(false) before reloading; passing reset false makes
     * loadReactions restart at page 1.
     */
    fun refresh() {
        this.view?.clearList()
        this.view?.setRefreshing2(false)
        this.loadReactions(false)
    }

    /**
     * Reflects only the most recent result, since each load clears the flag first.
     */
    override fun isHasMore(): Boolean {
        return this.hasMore
    }

}
