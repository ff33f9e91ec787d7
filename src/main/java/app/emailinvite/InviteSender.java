/*
 * Posts an invite request for the given email string together with the sender's name and email.
 * RequestParams adds the current account id and token, and the server's reply is ignored.
 */
package app.emailinvite;

import android.content.Context;

import app.account.HttpRequestHelper;
import app.network.request.RequestParams;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;

public class InviteSender {

    public Context context;

    public InviteSender(Context context) {
        this.context = context;
    }

    public void sendInvite(String emails, String senderUsername, String senderEmail) {
        RequestParams params = RequestParams.create(context);
        params.addAuId();
        params.addToken();
        // The invite fields are added to the same map that already holds the common parameters, so
        // everything goes out as one flat form.
        HashMap<String, Object> appMap = params.getAppParams();

        appMap.put("emails", emails);
        appMap.put("sender_username", senderUsername);
        appMap.put("sender_email", senderEmail);

        HashMap<String, String> stringParams = new HashMap<>();
        // Every value is sent as a string. A null value throws on toString, and only that key is
        // left out, so the request is still posted.
        for (Map.Entry<String, Object> entry : appMap.entrySet()) {
            try {
                stringParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
                // entries without a value are left out
            }
        }

        new OkTkAjaxAction(context).postObject("https://apis.forumapp.example/api/email/invite", stringParams, new HttpRequestHelper.JsonCallback() {
            @Override
            public void onSuccess(Object result) {
                // the response is not used
            }
        });
    }
}
