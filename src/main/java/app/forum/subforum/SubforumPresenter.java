/*
 * Runs user actions on single subforums of one forum: follow, unfollow, mark as read and share,
 * chosen from a dialog menu. Following changes the local store every time and the server only when
 * logged in, then broadcasts an update through ForumHelper with code 0 for follow, 1 for unfollow
 * and 2 for read. markAsRead walks the subforum tree on an io thread through markChildrenRead and
 * broadcasts on the main thread when the walk ends. forumId is copied from forumStatus in either
 * constructor.
 */
package app.forum.subforum;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import app.account.SubforumSubscriber;
import app.feed.item.ForumEngineHandler;
import app.forum.cache.AppUtils;
import app.forum.follow.ForumHelper;
import app.forum.link.ForumLinkHelper;
import app.forum.ui.SubforumMenuAdapter;
import app.text.StringHelper;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.List;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SubforumPresenter implements SubforumBrowsePresenter {
    public Context context;
    public ForumStatus forumStatus;
    public SubforumBrowseView listener;
    public String forumId;
    public boolean busy;

    public SubforumPresenter(ForumStatus forumStatus) {
        // Without a context argument, the application context is used.
        this.context = MelvodexApp.appContext;
        this.forumStatus = forumStatus;
        this.forumId = forumStatus.getForumId();
    }

    public SubforumPresenter(ForumStatus forumStatus, Context context) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.forumId = forumStatus.getForumId();
    }

    public void setSubforumFollowed(Subforum subforum, boolean followed) {
        if (subforum == null) return;
        // Prefers the stored copy of the subforum; the passed object is used only when the store
        // has no row for it.
        Subforum localSub = TkForumDaoCore.getSubforumDao().fetchSubforum(forumId,subforum.getSubforumId());
        if (localSub ==null) localSub = subforum;

        SubforumSubscriber subscriber = new SubforumSubscriber(context);
        if (followed) {
            // The remote call is made only for a logged-in user; the local subscription and the
            // broadcast happen either way.
            if (forumStatus.isLogin()){
                subscriber.subscribeRemote(forumStatus, localSub);
            }
            subscriber.subscribe(forumStatus.melvodexForum, localSub);
            ForumHelper.sendUpdateSubforum(forumId, subforum.getSubforumId(), 0);
        } else {
            if (forumStatus.isLogin()){
                subscriber.unsubscribeRemote(forumStatus, localSub);
            }
            subscriber.unsubscribe(forumStatus.melvodexForum, localSub);
            ForumHelper.sendUpdateSubforum(forumId, subforum.getSubforumId(), 1);
        }
    }

    public void showActionMenu(final Activity activity, final Subforum subforum, final SubforumBrowseView browseView) {
        if (subforum == null) return;
        final SubforumMenuAdapter adapter = new SubforumMenuAdapter(activity, subforum, forumStatus);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(subforum.getName());
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The action key comes from the adapter's actions list at the clicked index, so
                // the adapter decides which cases below can occur.
                String action = adapter.actions.get(which);
                // no view is notified of the update here
                final SubforumBrowseView updateView = null;
                switch (action) {
                    case "follow":
                        setSubforumFollowed(subforum, true);
                        if (updateView != null) {
                            updateView.onSubforumUpdated(forumId,subforum, 0);
                        }
                        break;
                    case "unfollow":
                        setSubforumFollowed(subforum, false);
                        if (updateView != null) {
                            updateView.onSubforumUpdated(forumId,subforum, 1);
                        }
                        break;
                    case "mardread":
                        markAsRead(subforum);
                        if (updateView != null) {
                            updateView.onSubforumUpdated(forumId,subforum, 2);
                        }
                        break;
                    case "Share":
                        ForumLinkHelper linkHelper = null;
                        linkHelper .shareSubforum(activity, forumStatus, subforum);
                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Marks the subforum and its children as read in the background.
     */
    public void markAsRead(final Subforum subforum) {
        if (subforum == null) return;
        // Emits the subforum once after the whole tree has been marked, then completes; BUFFER
        // keeps that one item until it is requested.
        final Observable<Subforum> markAsReadObservable = Observable.create(new rx.functions.Action1() {
            @Override
            public void call(Object emitter) {
                Emitter<Subforum> e = (Emitter<Subforum>) emitter;
                markChildrenRead(context, subforum, forumStatus);
                e.onNext(subforum);
                e.onCompleted();
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        if (listener != null) {
            // With a listener, the stream is first passed through the listener's loader
            // transformer before the broadcast.
            markAsReadObservable.compose(listener.getLoader()).subscribe(new rx.functions.Action1<Subforum>() {
                @Override
                public void call(Subforum subforum) {
                    ForumHelper.sendUpdateSubforum(forumId, subforum.getSubforumId(), 2);
                }
            });
        } else {
            markAsReadObservable.subscribe(new rx.functions.Action1<Subforum>() {
                @Override
                public void call(Subforum subforum) {
                    ForumHelper.sendUpdateSubforum(forumId, subforum.getSubforumId(), 2);
                }
            });
        }
    }


    /**
     * Recursive and blocking, so it runs on the io thread when called from markAsRead. Each node
     * gets the server call mark_all_as_read and has its new-post flag cleared, then its children
     * are visited. In-memory children are used first, and stored child rows only when none are
     * held; a node A holding B and C marks A, then B's subtree, then C's.
     */
    public final void markChildrenRead(Context context, Subforum subforum, ForumStatus forumStatus) {
        ForumEngineHandler handler = new ForumEngineHandler(forumStatus, context);
        String subforumId = subforum.getSubforumId();
        // Turns off result notification for this handler, so the server call does not report back.
        handler.notifyResult = false;
        ArrayList params = StringHelper.createSingletonList(subforumId);
        handler.engine.call("mark_all_as_read", params);
        forumStatus.removeNewpost(subforum.getSubforumId());
        ArrayList<Subforum> children = subforum.getChildForumList();
        if (!AppUtils.isEmpty(children)) {
            for (Subforum child : children) {
                markChildrenRead(context, child, forumStatus);
            }
        } else {
            List<Subforum> subforumList = TkForumDaoCore.getSubforumDao().fetchChildData(forumStatus.getForumId(), subforum.getSubforumId());
            if (!AppUtils.isEmpty(subforumList)) {
                for (Subforum sub : subforumList) {
                    markChildrenRead(context, sub, forumStatus);
                }
            }
        }

    }

    public void cancelPending() {
        // busy is only cleared here.
        if (busy) {
            busy = false;
        }
    }
}
