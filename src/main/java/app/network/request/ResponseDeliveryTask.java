/*
 * Carries a parsed result to a callback when run, e.g. after being posted to the main thread; the
 * result goes to onResponse before onAfter.
 */
package app.network.request;

import com.zhy.http.okhttp.callback.Callback;

public class ResponseDeliveryTask implements Runnable {

        public final Callback callback;
        public final Object data;

        public ResponseDeliveryTask(OkHttpManager okHttpManager, Callback callback, Object data) {
        this.callback = callback;
        this.data = data;
        }
        
        @Override
        public void run() {
        callback.onResponse(data);
        callback.onAfter();
        }
        }
