package app.login.connect;

import android.app.Activity;
import android.content.DialogInterface;

import app.forum.menu.ForumMenuListener;
import app.status.UserSession;

import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;
import com.melvodex.iap.R;

/**
 * Handles the choice of an SSO account on the forum join screen. It records the account on the
 * host ForumJoinFragment, hides the OAuth views and calls onRefresh on a ForumMenuListener host.
 * Without an existing forum user for the account it goes straight to the join action; otherwise it
 * asks for confirmation and, on the positive button, logs in through the host with a forced-SSO
 * request.
 */
public class SsoAccountSelectListener implements ForumJoinFragment.Callback2 {
    public final ForumJoinFragment host;

    public SsoAccountSelectListener(ForumJoinFragment host) {
        this.host = host;
    }

    @Override
    public void onSsoAccountSelected(PrefetchAccountInfo account, String tokenNonce) {
        host.isTidLogin = true;
        host.accountInfo = account;
        host.hideOauthViews();
        if (host.hostActivity instanceof ForumMenuListener)
            ((ForumMenuListener) host.hostActivity).onRefresh();
        // A null account or one without an existing user takes the join path, so the confirmation
        // dialog only appears for accounts that already have a forum user.
        if (host.accountInfo == null
                || !host.accountInfo.hasUser) {
            host.handleJoinAction();
        } else {
            final Activity activity = host.hostActivity;
            String forumName = host.forumStatus.melvodexForum.getName();
            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ForumLoginManager.LoginOptions loginRequest = new ForumLoginManager.LoginOptions();
                    loginRequest.username = host.accountInfo.userName;
                    loginRequest.email = null;
                    // Forced SSO with autoRegister off and no email means this request logs in to
                    // the existing user named by the account and does not create a new one.
                    loginRequest.forceSso = true;
                    loginRequest.autoRegister = false;
                    loginRequest.accountInfo = host.accountInfo;
                    if (host.hostActivity instanceof ForumMenuListener)
                        ((ForumMenuListener) host.hostActivity).showMessages();
                    host.doLogin(loginRequest);
                }
            };

            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity);
            builder.setTitle(forumName);
            String message = activity.getString(R.string.forum_sso_inquire_message,
                    host.accountInfo.getUsernameOrDisplayName(), UserSession.getInstance().getEmail());
            builder.setMessage(message);

            String positiveBtnText = activity.getString(R.string.forum_sso_inquire_positive_text);
            builder.setPositiveButton(positiveBtnText.toUpperCase(), onClickListener);
            // The negative button has no listener, so choosing it only dismisses the dialog and no
            // login starts.
            builder.setNegativeButton(activity.getString(R.string.no).toUpperCase(), null);
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        }

    }
}
