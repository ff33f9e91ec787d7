/*
 * Hands parsed data to a Callback's onResponse and then onAfter. TkHttpUtils posts it to the
 * main-thread handler after an asynchronous call has been parsed.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.Callback;

public class CallResponseTask implements Runnable{

    public final Callback callback;
    public final Object data;
    public CallResponseTask(TkHttpUtils tkHttpUtils, Callback callback, Object object) {
        this.callback = callback;
        data = object;
    }

    @Override
    public void run() {
        callback.onResponse(data);
        callback.onAfter();
    }
}
