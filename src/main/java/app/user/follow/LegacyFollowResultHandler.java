/*
 * Passes a follow request's parsed result to the legacy holder's callback when one is set. A
 * response that ApiResponse cannot parse is reported as failure with an empty message.
 */
package app.user.follow;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;

public class LegacyFollowResultHandler extends HttpRequestHelper.Callback2 {
    public final LegacyFollowHolder holder;

    public LegacyFollowResultHandler (LegacyFollowHolder holder) {
        super();
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object pojo) {
        if (holder.callback != null) {
            ApiResponse resp = ApiResponse.parse(pojo);
            if (resp == null) {
                holder.callback.onResult(false, "");
            } else {
                holder.callback.onResult(resp.success, resp.message);
            }
        }
    }
}
