/*
 * Builds the profile-update parameters inside an Rx subscription: config values from
 * StringHelper.buildConfigMap are merged with the caller's params and converted to strings. The
 * POST is sent through syncExecute with the client and timeout from a fresh OkTkAjaxAction, and
 * AjaxResponseCallback hands the response to EmitterCallback.
 */
package app.account;

import app.network.request.OkHttpManager;
import app.text.StringHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Posts the profile update synchronously and reports the response to the emitter.
 */
public class ProfileUpdateAction implements Action1 {
    public final ProfileUpdater updater;
    public final HashMap params;

    public ProfileUpdateAction(ProfileUpdater updater, HashMap params) {
        this.updater = updater;
        this.params = params;
    }

    @Override
    public void call(Object emitterObj) {
        final Emitter emitter = (Emitter) emitterObj;
        HashMap configMap = StringHelper.buildConfigMap(updater.appContext, true, true);
        // Caller params are added last, so they replace config entries with the same key.
        configMap.putAll(params);

        OkTkAjaxAction action = new OkTkAjaxAction(updater.appContext);
        EmitterCallback callback = new EmitterCallback(this, emitter);
        // Entries whose value cannot be turned into a string are skipped.
        HashMap stringParams = new HashMap<>();
        for (Map.Entry entry : (Set<Map.Entry>) configMap.entrySet()) {
            try {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
            }
        }
        RequestCall request = StringHelper.buildPostRequest("https://api.forumapp.example/api/user/profile/update", stringParams);
        long timeout = action.timeout;
        // A timeout of zero or less leaves the request's default write and read timeouts in place.
        if (timeout > 0L) {
            request.writeTimeOut(timeout);
            request.readTimeOut(action.timeout);
        }
        // syncExecute runs the request on the subscribing thread, and the emitter is signalled
        // through EmitterCallback.
        request.syncExecute(OkHttpManager.getClient(action.context),
                new AjaxResponseCallback(action, callback, "https://api.forumapp.example/api/user/profile/update", stringParams));
    }
}
