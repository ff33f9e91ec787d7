/*
 * prefetch stores the callback and calls the forum method with the email as bytes. This object is
 * its own engine listener, so the reply comes back to onResponse, which reports it to that
 * callback. The reply map is wrapped in MapPrefs so that each read comes with a default. There is
 * a single callback field, so a second prefetch made before the first reply arrives sends that
 * first reply to the second callback.
 */
package app.login.connect.prefetch;

import android.content.Context;

import app.account.SignInRequest;
import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.CustomRegisterField;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Asks the forum (prefetch_account) what it knows of the account that goes with an email before
 * the user signs in or registers there: whether a user exists, its names, and the custom fields
 * that registration asks for.
 */
public class PrefetchAccountInfoLoader extends AbstractEngineListener {
    public final ForumStatus forumStatus;
    public final Context context;
    private PrefetchCallback callback;

    public PrefetchAccountInfoLoader(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        this.context = context;
    }

    public void prefetch(String email, PrefetchCallback callback) {
        this.callback = callback;
        ArrayList params = new ArrayList();
        params.add(StringUtils.getBytes2(email));
        new MelvodexEngine(this, forumStatus, context, null).call("prefetch_account", params);
    }

    @Override
    public void onResponse(EngineResponse resp) {
        // Any reply that is not a HashMap becomes an empty map, so the reads below get their
        // defaults instead of failing.
        MapPrefs result = new MapPrefs(resp.getResponse() instanceof HashMap ? (HashMap) resp.getResponse() : new HashMap());
        // Two cases share this path: a call that failed, and a call whose map has result false or
        // no result at all.
        if (!resp.isSuccess() || !result.getBoolean("result")) {
            SignInRequest.SignInParams error = new SignInRequest.SignInParams();
            // Uses the server's error value when the map has one, and the HTTP status otherwise.
            // For example, a failed call with a 500 status and no map gives code 500.
            error.code = result.getInteger("error", resp.getResponseHttpStatusCode());
            // A call that went through but returned result false reports the server's result_text;
            // a call that failed reports the engine's error message.
            error.message = resp.isSuccess() ? result.getString("result_text", "") : resp.getErrorMessage();
            callback.onError(error);
            return;
        }
        PrefetchAccountInfo info = new PrefetchAccountInfo();
        info.userName = result.getString("login_name", "");
        info.displayName = result.getString("display_name", "");
        // An account is taken to exist exactly when the reply carries a non-empty user_id.
        info.hasUser = !StringUtils.isEmptyString(result.getString("user_id", ""));
        // custom_register_fields has to arrive as an array, and any other shape leaves the list
        // empty. Each element is cast to HashMap before it is parsed.
        Object[] fields = result.getRaw("custom_register_fields") instanceof Object[] ? (Object[]) result.getRaw("custom_register_fields") : null;
        for (int i = 0; fields != null && i < fields.length; i++) {
            info.customFields.add(CustomRegisterField.parse((HashMap) fields[i]));
        }
        callback.onSuccess(info);
    }

    /**
     * Each handled reply ends in exactly one of these calls.
     */
    public interface PrefetchCallback {
        void onSuccess(PrefetchAccountInfo info);

        void onError(SignInRequest.SignInParams params);
    }
}
