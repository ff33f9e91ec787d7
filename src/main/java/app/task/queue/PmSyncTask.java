/*
 * Queued task that syncs one private message. It refreshes the forum status through a synchronous
 * API call, logs in when the session is missing or expired, then fetches the message with
 * get_conversation for type 0 or get_message for type 1. It returns early when the status call
 * fails, PMs are disabled, or login has no usable credentials or fails. The status and login
 * callbacks write back into forumStatus, ok and loginOk, so the checks after each call rely on
 * those callbacks having run before the call returns.
 */
package app.task.queue;

import android.content.Context;

import app.account.ForumLoginRequest;
import app.status.UserSession;
import app.util.ForumApiCall;
import app.forum.cache.AppUtils;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.PmBoxIdDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.List;

public class PmSyncTask extends QueuedTask {

	public PmSyncTask(Context c, ForumStatus forumStatus, Message message) {
		// Stores the application context rather than the one passed in.
		this.appContext = c.getApplicationContext();
		this.forumStatus = forumStatus;
		this.message = message;
	}

	public Context appContext;

	public ForumStatus forumStatus;

	public Message message;

	public ForumLoginRequest loginEngine;

	/**
	 * Stays true unless the status call reports an error.
	 */
	public boolean ok = true;

	@Override
	public void run() {
		ForumApiCall forumApi = new ForumApiCall(appContext, forumStatus.melvodexForum, MelvodexEngine.CallMethod.SNC);
		forumApi.pageIndex = 10;
		forumApi.pageSize = 10;
		forumApi.execute(false, new ForumApiCall.ForumStatusListener() {

			@Override
			public void onError(int code, String message) {
				ok = false;
			}

			@Override
			public void onSuccess(ForumStatus forumStatus) {
				// Later checks and requests use this refreshed status.
				PmSyncTask.this.forumStatus = forumStatus;
			}
		});
		if (!ok || !forumStatus.isPmEnable()) {
			return;
		}

		if (!forumStatus.isLogin() || forumStatus.loginExpire) {
			loginEngine = new ForumLoginRequest(appContext, forumStatus,
					MelvodexEngine.CallMethod.SNC);
			loginEngine.setTimeouts(	10,
					10);

			// SSO sign-in is used only when the app user is not logged in, the forum supports SSO,
			// and no username or password is stored.
			if (!UserSession.getInstance().isLoggedIn()
					&& (forumStatus.isSsoSign() || forumStatus.isSsoLogin())
							&& StringUtils.isEmptyString(forumStatus.melvodexForum.getUserName()) && !forumStatus.melvodexForum.hasPassword()) {
				loginEngine.signIn(
						forumStatus.melvodexForum.getUserName(), null, null,
						false,  false,  false, null,false,
						new SsoLoginCallback(this), null);
			}

			else if (!StringUtils.isEmptyString(forumStatus.melvodexForum.getUserName())
					&& forumStatus.melvodexForum.hasPassword()) {
				// Password login requires both a stored username and a stored password.
				loginEngine.login(
						forumStatus.melvodexForum.getUserName(),
						forumStatus.melvodexForum.getPassword(),
						true,  false, false, false,
						new PasswordLoginCallback(this), null);
			} else {
				// With no usable credentials the task stops before fetching.
				loginOk = false;
			}
		}
		if (!loginOk) {
			return;
		}



		if (message.getMsg_type() == 0) {
			MelvodexEngine engine = new MelvodexEngine(null, forumStatus,
					appContext,  null);
			engine.pageIndex = 10;
			engine.pageSize = 10;
			ArrayList<Object> params = new ArrayList<Object>();
			// Parameters are the message id, 0 and 9, plus true when the forum supports BBCode.
			params.add(message.getMsg_id());
			params.add(0);
			params.add(9);
			if (forumStatus.isSupportBBCode()) {
				params.add(true);
			}
			engine.callSyncList("get_conversation", params);

		} else if (message.getMsg_type() == 1) {
			ArrayList<Object> params = new ArrayList<Object>();
			params.add(message.getMsg_id());
			// The inbox id comes from the first stored PmBoxId row for the message's forum.
			List<PmBoxId> boxIds = TkForumDaoCore.getPmBoxIdDao().queryBuilder()
					.where(PmBoxIdDao.Properties.Fid.eq(message.getFid())).list();
			String inboxId = "";
			if (!AppUtils.isEmpty(boxIds)) {
				inboxId = boxIds.get(0).getInboxId();
			}
			// The inbox id is sent only at API level 3 or above and when it is non-empty, so at
			// level 2 only the message id goes out.
			if (forumStatus.getApiLevel() >= 3
					&& !StringUtils.isEmptyString(inboxId)) {
				params.add(inboxId);
			}
			MelvodexEngine engine = new MelvodexEngine(null, forumStatus,
					appContext,  null);
			engine.pageIndex = 10;
			engine.pageSize = 10;
			engine.callSyncList("get_message", params);
		}
	}

	/**
	 * Starts true, so a task that needs no login goes straight to fetching; the no-credentials
	 * branch or a login error clears it.
	 */
	public boolean loginOk = true;
}
