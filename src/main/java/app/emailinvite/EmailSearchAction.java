/*
 * Rx action run when an Observable subscribes: it posts the stored parameters to the email search
 * endpoint, and EmailSearchCallback pushes the parsed users into the subscriber's emitter.
 */
package app.emailinvite;

import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Emitter;
import rx.functions.Action1;

public class EmailSearchAction implements Action1 {

    public final InviteSender sender;
    public final HashMap params;

    public EmailSearchAction(InviteSender sender, HashMap params) {
        this.sender = sender;
        this.params = params;
    }

    @Override
    public void call(Object o) {

        // Observable.create passes an Emitter here, which is why the raw Object is cast.
        final Emitter emitter = (Emitter) o;

        OkTkAjaxAction action = new OkTkAjaxAction(sender.context);
        EmailSearchCallback callback = new EmailSearchCallback(this, emitter);
        HashMap stringParams = new HashMap<>();
        if (params != null) {
            // The request takes string values, so each one is converted. A null value throws on
            // toString and only that entry is dropped.
            for (Map.Entry entry : (Set<Map.Entry>) params.entrySet()) {
                try {
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // entries without a value are left out
                }
            }
        }
        action.postObject("https://apis.forumapp.example/api/emails/search", stringParams, callback);
    }
}
