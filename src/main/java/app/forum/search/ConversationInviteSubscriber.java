/*
 * Handles the reply to inviting one user to a conversation. It closes the progress dialog when the
 * stream ends or fails, and it turns the server answer into a toast. On a successful invite, the
 * user's name goes into the fragment's exclusion list, which the exclusion filters read to drop
 * users from later results. A 'conversation_invite_user' event is also posted the first time each
 * name succeeds. Every failure path ends in a toast: the server's own text when there is one,
 * otherwise the generic network error string.
 */
package app.forum.search;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;
import com.melvodex.iap.R;

import java.util.HashMap;

import app.util.ExtraBundle;
import app.util.MapPrefs;
import app.util.ProgressHelper;
import app.util.StringUtils;
import app.util.ToastUtils;
import app.forum.cache.AppUtils;
import app.text.StringHelper;
import rx.Subscriber;

public class ConversationInviteSubscriber extends Subscriber<EngineResponse> {
    public final ConversationUserFragment presenter;
    public final ProgressHelper dialogHolder;
    public final UserBean user;

    public ConversationInviteSubscriber(ConversationUserFragment presenter, ProgressHelper dialogHolder, UserBean user) {
        this.presenter = presenter;
        this.dialogHolder = dialogHolder;
        this.user = user;
    }

    @Override
    public void onCompleted() {
        // Exceptions from dismissal are swallowed, so closing the dialog cannot break completion
        // of the stream.
        try {
            dialogHolder.dialog.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void onError(Throwable e) {
        // Dismissal is guarded so that the error toast below still shows if closing the dialog
        // throws.
        try {
            dialogHolder.dialog.dismiss();
        } catch (Exception dismissError) {
        }
        // Errors of this exception type carry a readable message, which is shown as is. Any other
        // error gets the generic network error text.
        if (e instanceof TkRxException) {
            String message = ((TkRxException) e).getMsg();
            ToastUtils.showToastSafe(presenter.activity, message);
        } else {
            ToastUtils.showToastRes(presenter.activity, R.string.network_error);
        }
    }

    @Override
    public void onNext(EngineResponse engineResponse) {
        // The dialog is not closed here. Closing is left to onCompleted or onError.
        Object response;
        if (engineResponse.isSuccess()) {
            response = engineResponse.getResponse();
            // Only a map-shaped response is read. Any other payload type is reported as a network
            // error.
            if (response instanceof HashMap) {
                MapPrefs result = new MapPrefs((HashMap<String, Object>) response);
                // A missing 'result' key reads as false, and the code falls through to the failure
                // messages.
                boolean inviteSuccess = result.getBooleanOrDefault("result", Boolean.FALSE);
                if (inviteSuccess) {
                    StringBuilder builder = new StringBuilder();
                    // The toast text is the success string resource with the ' ' separator given
                    // to the helper, followed by the user's display name or user name.
                    StringHelper.appendContextString(presenter.activity, R.string.conversation_invite_success, builder, " ");
                    ToastUtils.showToastSafe(presenter.activity,
                            builder.append(user.getForumUserDisplayNameOrUserName()).toString()
                    );

                    // The name check keeps duplicates out of the exclusion list and posts the
                    // event only on the first successful invite of a name. A repeated success
                    // still shows the toast.
                    if (!presenter.excludeNameList.contains(user.getForumUserDisplayNameOrUserName())) {
                        presenter.excludeNameList.add(user.getForumUserDisplayNameOrUserName());

                        UserBean finalUser = user;
                        String finalConvId = presenter.conversation.getConv_id();
                        String finalFid = presenter.forumStatus.getForumId();
                        // The event carries the user bean, the forum id and the conversation id
                        // under the three keys below. Code receiving the event must read those
                        // same keys.
                        ExtraBundle inviteUserEvent = new ExtraBundle("conversation_invite_user");
                        inviteUserEvent.getExtras().put("user_bean", finalUser);
                        inviteUserEvent.getExtras().put("melvodex_forumid", finalFid);
                        inviteUserEvent.getExtras().put("conversation_id", finalConvId);
                        AppUtils.postEvent(inviteUserEvent);
                    }
                    // Returning here skips the failure messages below.
                    return;
                }
                // When 'result' is false, 'result_text' gives the reason. An empty text falls back
                // to the network error string.
                String msg = result.getString("result_text", "");
                if (StringUtils.isNotEmpty(msg)) {
                    ToastUtils.showToastSafe(presenter.activity, msg);
                } else {
                    ToastUtils.showToastRes(presenter.activity, R.string.network_error);
                }
            } else {
                ToastUtils.showToastRes(presenter.activity, R.string.network_error);
            }
        } else {
            // A non-success engine response shows its own error message, or the network error
            // string when that message is empty.
            String errorMsg = engineResponse.getErrorMessage();
            if (StringUtils.isNotEmpty(errorMsg)) {
                ToastUtils.showToastSafe(presenter.activity, errorMsg);
            } else {
                ToastUtils.showToastRes(presenter.activity, R.string.network_error);
            }
        }
    }
}
