/*
 * Delivers a failed call to a Callback by calling onError with the stored call and exception and
 * then onAfter, in that order. TkHttpUtils posts it to the main-thread handler.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.Callback;

import okhttp3.Call;

public class CallErrorTask implements Runnable {

    public final Callback callback;
    public final Call call;
    public final Exception exception;
    public CallErrorTask(TkHttpUtils tkHttpUtils, Callback callback, Call call, Exception e) {
        this.callback = callback;
        this.call = call;
        exception = e;
    }

    @Override
    public void run() {
        callback.onError(call, exception);
        callback.onAfter();
    }
}
