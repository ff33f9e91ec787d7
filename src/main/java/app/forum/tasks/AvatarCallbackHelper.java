package app.forum.tasks;

import android.content.Context;

import app.account.signin.SignInCallback;
import app.network.request.ApiResponse;

/**
 * Turns a raw avatar response into an ApiResponse and passes it to the target, which must be a
 * SignInCallback.
 */
public class AvatarCallbackHelper {

    public Context context;

    public AvatarCallbackTarget target;

    public AvatarCallbackHelper(Context context) {
        this.context = context;
    }

    public interface AvatarCallbackTarget {

    }

    public static void deliverResult(AvatarCallbackHelper helper, Object raw) {
        // A response that does not parse is passed on as null.
        ApiResponse response = ApiResponse.parse(raw);
        if (response == null) {
            ((SignInCallback) helper.target).onResponse(null);
        } else {
            ((SignInCallback) helper.target).onResponse(response);
        }
    }
}
