/*
 * Sends a GET to a given URL through HttpRequestHelper's OkTkAjaxAction without looking at the
 * reply.
 */
package app.account;

import android.content.Context;

public class RequestHelper {
    
    public HttpRequestHelper http;
    public Context context;
    
    public RequestHelper(Context context) {
        this.context = context;
        this.http = new HttpRequestHelper(context);
    }
    
    public void request(String url) {
        HttpRequestHelper helper = http;
        // Because onError falls back to onSuccess(null), failed requests end here too and are
        // ignored.
        HttpRequestHelper.Callback2 callback = new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object response) {
            }
        };
        helper.ajaxAction.getObject(url, callback);
    }
}
