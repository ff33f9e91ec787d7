/*
 * Forwards a parsed ApiResponse to the holder's listener. If the reply cannot be parsed, it
 * forwards null, so the listener must handle null.
 */
package app.forum.tasks;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;

public class ResultCallback extends HttpRequestHelper.Callback2 {
    public final ConfigHolder holder;

    public ResultCallback(ConfigHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object o) {
        ApiResponse response = ApiResponse.parse(o);

        if (response == null) {
            holder.listener.onResult(null);
            return;
        }

        holder.listener.onResult(response);
    }
}
