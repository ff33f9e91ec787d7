/*
 * Stand-in for okhttputils (com.zhy, a modified fork that the registry refuses): only the members
 * the app calls, on the served okhttp. The client a call runs on comes from the HttpUtils passed to
 * RequestCall.execute (the app builds those in app.network.request.HttpClients).
 */
package com.zhy.http.okhttp.callback;

/** A callback with a second parsing step that also runs on the network thread. */
public abstract class TkBaseCallback extends Callback {

    public Object asyncParseData(Object data) {
        return data;
    }
}
