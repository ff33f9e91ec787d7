/*
 * Runs email or username sign-in from the login fragment. It clears focus and reads both trimmed
 * fields. If both are non-empty, it decides whether the account text is an email and shows
 * progress. It builds request parameters from buildConfigMap plus the credentials and posts them.
 * The response goes through StateUpdateCallback to a ResultDispatcher, whose listener is a
 * NormalSignInCallback wrapping a JoinSuccessListener. Empty input shows a toast instead. Either
 * way, an analytics event is logged afterwards when the session has a bound account id.
 */
package app.onboarding2;

import android.content.Context;
import android.view.View;

import app.forum.tasks.ResultDispatcher;
import app.forum.tasks.StateUpdateCallback;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.config.TIDSignActionType;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.melvodex.iap.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import app.account.signin.AccountSignInHelper;
import app.account.signin.NormalSignInCallback;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.Logger2;
import app.util.StringUtils;
import app.util.ToastUtils;

public class SignInClickListener implements View.OnClickListener {
    public final EmailLoginFragment holder;

    public SignInClickListener(EmailLoginFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.usernameInput.clearFocus();
        holder.passwordInput.clearFocus();
        holder.usernameInput.setCursorVisible(true);
        holder.passwordInput.setCursorVisible(true);
        String inputAccount = StringHelper.getTrimmedValidatedText(holder.usernameInput);
        String inputPassword = StringHelper.getTrimmedValidatedText(holder.passwordInput);
        if (!StringUtils.isEmptyString(inputAccount) && !StringUtils.isEmptyString(inputPassword)) {
            boolean isEmail = ActivityUtils.isEmailAddress(inputAccount);
            String email = inputAccount;
            String username = null;
            if (!isEmail) {
                username = inputAccount;
                email = null;
            }
            holder.activity.showProgressDialog();
            AccountSignInHelper helper = new AccountSignInHelper(holder.activity);
            JoinSuccessListener listener = new JoinSuccessListener(holder);
            TIDSignActionType actionType = TIDSignActionType.SIGN_IN;
            Logger2.log("track_account", "Helper - StartNormalSignIn", 'd');
            // email is logged as it stands, so it is null for a username sign-in.
            ActivityUtils.logAccountEvent("Start Normal Sign In", "email", email);
            Context context;
            // The dispatcher and the request action both use the helper's context.
            ResultDispatcher dispatcher = new ResultDispatcher(context = helper.context);
            dispatcher.listener = new NormalSignInCallback(helper, actionType, listener);
            HashMap params = StringHelper.buildConfigMap(context, false, false);
            // Only the non-empty credential key is added, so the request carries username or
            // email, never both.
            if (!StringUtils.isEmptyString(username)) {
                params.put("username", username);
            }
            if (!StringUtils.isEmptyString(email)) {
                params.put("email", email);
            }
            // The password is sent as the result of AppUtils.md5Hex, not as the typed text.
            params.put("password", AppUtils.md5Hex(inputPassword));
            Context actionContext = dispatcher.context;
            OkTkAjaxAction action = new OkTkAjaxAction(actionContext);
            action.enabled = true;
            StateUpdateCallback requestCallback = new StateUpdateCallback(dispatcher);
            // send every value as a string, skipping values that cannot be converted
            HashMap stringParams = new HashMap<>();
            // Each value is turned into a string; a value whose toString throws, such as null, is
            // left out, and the keys are kept as they are.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                try {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {}
            }
            action.postObject("https://sso.community.example/v2/signin", stringParams, requestCallback);
        } else {
            // The bound-account logging below runs after both this branch and the request branch.
            ToastUtils.showToastSafe(holder.getActivity(), holder.getResources().getString(R.string.tapatalkid_usernameorpasswordoremail_empty));
        }
        if (UserSession.getInstance().isTtidBound()) {
            HashMap paramsMap = StringHelper.createSingleEntryMap("AccountType", "Email");
            MelvodexTracker.getInstance().logEventWithParams("Bound TTID View : Log In", paramsMap);
        }
    }
}
