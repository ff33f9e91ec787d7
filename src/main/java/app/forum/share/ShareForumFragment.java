/*
 * Lets the user pick one of their cached forums to share to. A chosen option calls shareForumTo
 * with action 1 (topic) or 2 (private message). That call loads the forum's status off the main
 * thread behind a progress dialog and passes it to handleForumLogin, which either starts a forum
 * login or opens a composer. handleForumLogin stores action and forumId before any login. A later
 * login_request event for that forum re-enters handleForumLogin with the same action.
 */
package app.forum.share;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.Window;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import app.animation.GridSpacingDecoration;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ActivityUtils;
import app.login.connect.ForumLoginManager;
import app.toolbar.VisibilityLoadBaseFragment;
import app.util.ExtraBundle;
import app.util.ForumStatusCache2;
import app.util.ProgressHelper;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.directory.topic.GroupSearchSubforumToComposeTopicActivity;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.Objects;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class ShareForumFragment extends VisibilityLoadBaseFragment {
	
	public static final int NONE = 0;
	public ForumGridAdapter adapter;
	public ProgressHelper loading;
	public int action;
	public int forumId;
	
	@Override
	public void loadData() {
		// The cached forums are read on the calling thread. An empty result shows the no-data view
		// only while resumed; otherwise the adapter's list is replaced wholesale and redrawn.
		ArrayList<MelvodexForum> forums = ForumCache.InstanceHolder.INSTANCE.getAllForums(hostActivity);
		hideLoading();
		if (AppUtils.isEmpty(forums)) {
			if (isResumed()) {
				this.showNoData(R.string.tk_select_member_nodata_tip
						, com.syledor.tapatalkpro.activity.R.drawable.empty_group);
			}
		} else {
			ForumGridAdapter adapter = this.adapter;
			Objects.requireNonNull(adapter);
			adapter.forums.clear();
			adapter.forums.addAll(forums);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * A null status shows a network-error toast and cancels a running SubforumTask.
	 */
	public final void handleForumLogin(ForumStatus forumStatus, int action) {
		if (forumStatus != null) {
			this.action = action;
			forumId = forumStatus.getId();
			// When not logged in, only the login starts here. The stored action and forumId let
			// onEvent continue when a matching login_request event arrives.
			if (!forumStatus.isLogin()) {
				new ForumLoginManager(hostActivity)
						.login(forumStatus, null);
				
			} else
			{
				// 2: start a private message, 1: start a topic
				if (action == 2) {
					if (forumStatus.isCanSendPm()) {
						if (forumStatus.isSupportConversation()) {
							CreateMessageActivity.openNewConversationToUser(hostActivity
									, forumStatus.getId(), null,
									0);
						} else {
							CreateMessageActivity.openNewPmToUser(hostActivity
									, forumStatus.getId(), null, 0);
						}
						// The activity closes once a compose screen has opened.
						hostActivity.finish();
					} else if (!hostActivity.isFinishing()) {
						AlertDialog.Builder builder = new AlertDialog.Builder(hostActivity);
						builder.setMessage(this.getString(R.string.no_permission_pm));
						builder.setPositiveButton(this.getResources().getString(R.string.dlg_positive_button), new DismissDialogListener(this));
						AlertDialog dialog = builder.create();
						dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						dialog.show();
					}
				} else if (action == 1) {
					MelvodexForum melvodexForum = forumStatus.melvodexForum;
					if (melvodexForum != null) {
						melvodexForum.getSsoStatus().value();
					}
					// Normal-login users go straight to the subforum picker to compose a topic;
					// everyone else goes through openForum.
					if (forumStatus.isLogin() && forumStatus.isNormalLoginUser()) {
						GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.startCompose(hostActivity
								, forumStatus, true);
					} else {
						this.openForum(forumStatus);
					}
				}
			}
		} else {
			ToastUtils.showToastRes(hostActivity, R.string.ob_silent_register_network_err_tip);
			if (SubforumTask.getInstance().isRunning()) {
				SubforumTask.getInstance().cancel();
			}
		}
		
	}
	
	/**
	 * From handleForumLogin this is reached only with a logged-in, non-normal user, so that path
	 * always opens the forum rather than logging in.
	 */
	public final void openForum(ForumStatus forumStatus) {
        if (forumStatus.isLogin() && !forumStatus.isNormalLoginUser()) {
            ActivityUtils.openForum(hostActivity, forumStatus);
        } else {
            new ForumLoginManager(hostActivity)
                    .login(forumStatus, null);
        }
    }
	
	/**
	 * The progress dialog is created once and reused across calls; it is non-cancelable, so it
	 * stays until onCompleted or onError dismisses it.
	 */
	public final void shareForumTo(MelvodexForum forum, final int action) {
		ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(hostActivity, forum)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.doOnSubscribe(new Action0() {
					@Override
					public void call() {
						if (loading == null) {
							loading = new ProgressHelper(hostActivity);
						}
						loading.showNonCancelable();
					}
				}).compose(hostActivity.bindLifecycle())
				.subscribe(new Subscriber<ForumStatus>() {
					@Override
					public void onCompleted() {
						if (loading != null) {
							try {
								// Exceptions from dismiss are swallowed so completion still
								// finishes. onNext runs before this, so handleForumLogin acts
								// while the progress dialog is still up.
								loading.dialog.dismiss();
							} catch (Exception ignored) {
							}
						}
					}
					
					@Override
					public void onError(Throwable e) {
						if (loading != null) {
							try {
								loading.dialog.dismiss();
							} catch (Exception exception) {
							}
						}
						// A TkRxException shows its own message; any other error shows the generic
						// network tip.
						if (e instanceof TkRxException) {
							ToastUtils.showToastSafe(hostActivity, ((TkRxException) e).getMsg());
						} else {
							ToastUtils.showToastRes(hostActivity, R.string.ob_silent_register_network_err_tip);
						}
					}
					
					@Override
					public void onNext(ForumStatus forumStatus) {
						handleForumLogin(forumStatus, action);
					}
				});
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
        adapter = new ForumGridAdapter(hostActivity);
		adapter.listener = new ShareForumListener(this);
		
		// The span count comes from resources, and the same count feeds both the spacing
		// decoration and the grid layout so 12dp gaps line up with the columns.
		int spanCount = getResources().getInteger(com.syledor.tapatalkpro.activity.R.integer.teldara_columns);
		int space = AppUtils.dpToPx(hostActivity, 12.0F);
		GridSpacingDecoration itemDecoration = new GridSpacingDecoration();
		itemDecoration.setSpacing(space);
		itemDecoration.spanCount = spanCount;
		recyclerView.addItemDecoration(itemDecoration,-1);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(hostActivity, spanCount, GridLayoutManager.VERTICAL, false);
		recyclerView.setLayoutManager(gridLayoutManager);
		
		recyclerView.setAdapter(adapter);
		recyclerView.setLoadingMoreEnabled(false);
		refreshLayout.setEnabled(false);
		if (app.util.SettingsUtil.isDarkMode(hostActivity)) {
			refreshLayout.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.text_white));
		} else {
			refreshLayout.setBackgroundColor(ContextCompat.getColor(hostActivity, R.color.black_1c1c1f));
		}
		this.tryLoadData();
	}

	@Override
	public void onEvent(ExtraBundle extraBundle) {
		// Only login_request events for the forum stored by handleForumLogin count, and the stored
		// action is replayed with the freshly cached status.
		if (extraBundle.getName().equals("com.syledor.tapatalkpro.activity|login_request")) {
			if (extraBundle.getInt("forumid") == forumId) {
				ForumStatus forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(forumId);
				this.handleForumLogin(forumStatus, action);
			}
		}
	}
}
