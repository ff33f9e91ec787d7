/*
 * Handles Firebase Cloud Messaging callbacks. Each incoming data message is copied key by key into
 * a plain Intent and handed to ForumLinkHelper. Each non-empty token passed to h is stored in
 * default shared preferences and then sent to a registration URL through OkTkAjaxAction. On the
 * token path nothing runs when MelvodexApp.instance.isByo is true. The request is built only when
 * the PushRegistrar made from this service has a non-null context.
 */
package com.syledor.tapatalkpro.fcm;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import app.forum.link.ForumLinkHelper;
import com.syledor.tapatalkpro.MelvodexApp;
import app.status.UserSession;
import app.forum.cache.AppUtils;
import app.account.PushTokenRegister;
import app.account.PushRegistrar;
import app.account.PushTokenCallback;
import app.util.StringUtils;
import app.util.Logger2;
import app.util.ErrorLogger;
import app.text.StringHelper;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.Map;

public class TkFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Data payload values are all strings, so each pair becomes a String extra; a message with
        // no data yields an Intent with no extras.
        Map<String, String> map = remoteMessage.getData();
        Intent intent = new Intent();
        for(Map.Entry<String, String> entry : map.entrySet()){
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        ForumLinkHelper.processIntentExtras(this, intent);
    }

    // Receives the push token and registers it with the server
    @Override
    public void h(String s) {
        // An empty token skips everything, so neither the stored preference nor the server is
        // touched.
        if (!StringUtils.isEmptyString(s)){
            ErrorLogger.log(Log.VERBOSE, "onMessageReceived", "Push Token is:\n " + s);
            if (!MelvodexApp.instance.isByo){
                if (!StringUtils.isEmptyString(s)) {
                    PreferenceManager.getDefaultSharedPreferences(this).edit().putString("firebase_push_token", s)
                            .apply();
                }
                PushRegistrar registrar = new PushRegistrar(this);
                PushTokenCallback callback = new PushTokenCallback(this);
                if (registrar.context != null) {
                    if (UserSession.getInstance().isLoggedIn()) {
                        PreferenceManager.getDefaultSharedPreferences(registrar.context).getLong("latest_regist_token_time_964", 0L);
                        System.currentTimeMillis();
                    }
                    if (!StringUtils.isEmptyString(s)) {
                        Context context = registrar.context;
                        // The new token is appended raw to the string returned by
                        // AppUtils.buildUrl.
                        String url = StringHelper.concatThreeStrings(AppUtils.buildUrl(context, "https://log.example/register_token.php", true, false),
                                "&push_token=", s);
                        String deviceId = AppUtils.getDeviceId(context);
                        String oldDeviceId = AppUtils.getDeviceId2(context);
                        // The old device id is sent only when it is non-empty and differs from the
                        // current id, and then as an MD5 hex digest. For example, stored id A with
                        // current id B adds &old_device_id= followed by the digest of A.
                        if (!StringUtils.isEmptyString(oldDeviceId) && !oldDeviceId.equals(deviceId)) {
                            url = StringHelper.newBuilderOfTwo(url, "&old_device_id=").append(AppUtils.md5Hex(oldDeviceId)).toString();
                        }
                        // The previous token under old_regId is appended raw, only when it is
                        // present and differs from the new one; an equal token adds nothing.
                        String oldToken = PreferenceManager.getDefaultSharedPreferences(context).getString("old_regId", "");
                        if (!StringUtils.isEmptyString(oldToken) && !oldToken.equals(s)) {
                            url = StringHelper.concatThreeStrings(url, "&old_push_token=", oldToken);
                        }
                        ErrorLogger.log(Log.VERBOSE, "push", s);
                        Logger2.log("push", "registToken url " + url, 'd');
                        Context requestContext = registrar.context;
                        // The response goes to PushTokenRegister, which holds the registrar, the
                        // new token and the callback created above.
                        new OkTkAjaxAction(requestContext).getObject(url, new PushTokenRegister(registrar, s, callback));
                    }
                }
            }
        }
    }
}
