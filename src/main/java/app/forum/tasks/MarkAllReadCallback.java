/*
 * Receives the engine response for a mark-all-read request and, when a listener is set, shows
 * feedback on that listener's activity. A successful call whose result flag is true posts the home
 * mark-all-read action and toasts any server text. A failed response toasts the engine's error
 * message.
 */
package app.forum.tasks;

import android.app.Activity;
import android.widget.Toast;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.HashMap;
import java.util.Objects;

import app.forum.cache.AppUtils;
import app.network.request.EngineListener;
import app.slidingmenu.listeners.ActivityWrapper;
import app.util.StringUtils;

public class MarkAllReadCallback implements EngineListener {

    public MelvodexEngine engine;
    public ForumStatus forumStatus;
    public MarkAllReadListener listener;

    public interface MarkAllReadListener {
    }

    public MarkAllReadCallback(ForumStatus forumStatus, Activity activity) {
        // The engine reports back to this object, and callers issue the request through the public
        // engine field.
        engine = new MelvodexEngine(this, forumStatus, activity, null);
        this.forumStatus = forumStatus;
    }

    @Override
    public void onEngineResponse(EngineResponse engineresponse) {
        if (listener != null) {
            // The listener is cast to ActivityWrapper to reach its activity, so any other
            // MarkAllReadListener implementation throws ClassCastException.
            SlidingMenuActivity activity = ((ActivityWrapper) listener).activity;
            Objects.requireNonNull(activity);
            if (engineresponse != null && engineresponse.isSuccess()) {
                HashMap map = (HashMap) engineresponse.getResponse();
                // The result entry must be present and Boolean; a missing key unboxes null and
                // throws.
                if ((Boolean) map.get("result")) {
                    String message;
                    if (map.containsKey("result_text")) {
                        try {
                            // result_text arrives as bytes; UTF-8 decoding is tried first, falling
                            // back to the platform default charset.
                            message = new String((byte[]) map.get("result_text"), "UTF-8");
                        } catch (Exception e) {
                            message = new String((byte[]) map.get("result_text"));
                        }
                    } else {
                        message = "";
                    }
                    // The action is posted even when no result text is available; an empty message
                    // only skips the toast.
                    AppUtils.postAction("com.syledor.tapatalkpro.activity|home_markallread");
                    if (!StringUtils.isEmptyString(message)) {
                        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (engineresponse != null) {
                Toast.makeText(activity, engineresponse.getErrorMessage(), Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void setRetryable(boolean isRetryable) {
    }

    @Override
    public boolean isRetryable() {
        // Always non-retryable, and setRetryable ignores its argument.
        return false;
    }

}
