package app.forum.tasks;

import android.content.Context;

import app.network.request.ApiResponse;

/**
 * Turns a raw avatar response into an ApiResponse and passes it to the target.
 */
public class AvatarCallbackHelper {

    public Context context;

    public AvatarCallbackTarget target;

    public AvatarCallbackHelper(Context context) {
        this.context = context;
    }

    public interface AvatarCallbackTarget {
        void onResult(ApiResponse response);
    }

    public static void deliverResult(AvatarCallbackHelper helper, Object raw) {
        // A response that does not parse is passed on as null.
        ApiResponse response = ApiResponse.parse(raw);
        if (response == null) {
            helper.target.onResult(null);
        } else {
            helper.target.onResult(response);
        }
    }
}
