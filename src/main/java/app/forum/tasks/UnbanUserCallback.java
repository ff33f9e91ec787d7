/*
 * Handles the result of an unban request by toasting success or the server's result_text. It then
 * notifies the listener with the result flag and posts an update_member_list action. Null
 * responses, failed responses and null maps end without any message.
 */
package app.forum.tasks;

import android.app.Activity;

import app.forum.cache.AppUtils;
import app.network.request.EngineListener;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.HashMap;

public class UnbanUserCallback implements EngineListener {
    public Activity activity;
    public String username;
    public UnbanListener listener;

    public MelvodexEngine engine = null;

    public UnbanUserCallback(Activity activity, ForumStatus forumStatus, String username) {
        this.activity = activity;
        this.username = username;
        // The engine reports back to this object, and callers issue the request through the public
        // engine field.
        this.engine = new MelvodexEngine(this, forumStatus, this.activity, null);
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        if (response == null) {
            return;
        }
        if (response.isSuccess()) {
            HashMap map = (HashMap) response.getResponse();
            if (map == null) {
                return;
            }
            // The result entry must be present; unboxing a missing value throws.
            boolean result = (boolean) map.get("result");
            if (result) {
                ToastUtils.showToastSafe(activity, "unban success!");
            } else {
                // result_text is decoded with the platform default charset.
                byte[] result_text = (byte[]) map.get("result_text");
                String returnMsg = new String(result_text);
                ToastUtils.showToastSafe(activity, returnMsg);
            }

            // The listener is called after the toast, and the member-list action is posted after
            // the listener, for both true and false results.
            listener.onUnbanResult((boolean) map.get("result"));
            AppUtils.postAction("com.syledor.tapatalkpro.activity|update_member_list");
        }
    }

    @Override
    public void setRetryable(boolean isRetryable) {
    }

    @Override
    public boolean isRetryable() {
        return false;
    }

    public interface UnbanListener {
        void onUnbanResult(boolean result);
    }
}
