/*
 * Maps a keyword to an Observable that sends it as the "emails" field of a request. The request
 * also carries the account id and token parameters, and EmailSearchAction runs it through the
 * activity's inviteHelper.
 */
package app.emailinvite;

import app.network.request.RequestParams;

import com.syledor.tapatalkpro.directory.email_invate.EmailContactActivity;

import java.util.HashMap;

import rx.Emitter;
import rx.functions.Func1;

public class EmailSearchMapper implements Func1 {

    public final EmailContactActivity activity;

    public EmailSearchMapper(EmailContactActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public Object call(Object o) {
        String keyword = (String) o;

        RequestParams requestParams = RequestParams.create(activity.inviteHelper.context);
        requestParams.addAuId();
        requestParams.addToken();
        HashMap<String, Object> map = requestParams.getAppParams();
        // The input is put in as is; nothing here splits or trims it.
        map.put("emails", keyword);

        // The request is not made until the returned Observable is subscribed.
        return rx.Observable.create(new EmailSearchAction(activity.inviteHelper, map),
                Emitter.BackpressureMode.BUFFER);
    }
}
