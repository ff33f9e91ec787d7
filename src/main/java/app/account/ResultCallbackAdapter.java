/*
 * Bridges Callback2 to ResultListener by parsing each raw response, or the null passed on a
 * failure, with ApiResponse.parse; with no listener nothing is parsed.
 */
package app.account;

import app.network.request.ApiResponse;

public final class ResultCallbackAdapter extends HttpRequestHelper.Callback2 {
    public final ResultListener listener;
    
    public ResultCallbackAdapter(ResultListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void onSuccess(Object response) {
        if (this.listener == null) {
            return;
        }
        this.listener.onResult(ApiResponse.parse(response));
    }
}
