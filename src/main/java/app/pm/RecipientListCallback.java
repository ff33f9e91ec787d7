/*
 * Engine listener for a recipient lookup in the message composer. It turns the reply's "list" of
 * users into UserBeans for the current forum. When a target holder has been set, it passes them
 * with the stored replyText to the composer activity's filterRecipients, if that activity still
 * exists. The public target and replyText fields must be set before the response arrives, and
 * retries are disabled.
 */
package app.pm;

import android.content.Context;
import android.util.Log;

import app.network.request.EngineListener;
import app.util.ErrorLogger;
import app.util.MapPrefs;
import app.util.ValueConverter;

import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class RecipientListCallback implements EngineListener {
    public static final String TAG = "i";
    public ForumStatus forumStatus;
    public ReplyTarget target;
    public String replyText;
    public Context appContext;

    public RecipientListCallback(ForumStatus forumStatus, Context context) {
        this.forumStatus = forumStatus;
        // Only the application context is kept, so the listener does not hold the activity that
        // created it.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public void onResponse(EngineResponse response) {
        ArrayList<UserBean> recipients = null;

        // A reply that cannot be parsed leaves recipients null, and null is then what
        // filterRecipients receives.
        try {
            recipients = parseUserList(response);
        } catch (Exception ignored) {
        }

        // Without a target the parsed list is discarded.
        if (target != null) {
            try {
                HashMap<String, Object> resp = (HashMap<String, Object>) response.getResponse();
                MapPrefs respMap = new MapPrefs(resp);
                String resultText = respMap.getString("result_text", "");
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The target must be a CreateMessageActivity.ActivityHolder, or this cast throws.
            CreateMessageActivity.ActivityHolder holder = (CreateMessageActivity.ActivityHolder) target;
            WeakReference<CreateMessageActivity> activityRef = holder.activityRef;
            // A collected or destroyed activity is skipped, so no UI call reaches it.
            if (activityRef != null && activityRef.get() != null && !holder.activityRef.get().isDestroyed()) {
                CreateMessageActivity activity = holder.activityRef.get();
                activity.filterRecipients(recipients, replyText);
            }
        }
    }

    /**
     * A null response gives an empty list, and so does a reply without a "list" key.
     */
    public final ArrayList<UserBean> parseUserList(EngineResponse response) {
        ArrayList<UserBean> list = new ArrayList<>();
        if (response == null) return list;

        HashMap<String, Object> responseMap = (HashMap<String, Object>) response.getResponse();
        if ((responseMap.containsKey("list"))) {
            Object[] userList = (Object[]) responseMap.get("list");
            for (Object o : userList) {
                HashMap<String, Object> sub = (HashMap<String, Object>) o;
                UserBean userBean = new UserBean();
                String fuid = (String) sub.get("user_id");
                userBean.setFid(forumStatus.getId());
                try {
                    // A missing or non-numeric user_id is logged and the bean keeps no fuid; the
                    // bean is still added.
                    userBean.setFuid(Integer.parseInt(fuid));
                } catch (NumberFormatException e) {
                    ErrorLogger.log(Log.WARN, TAG, e);
                }
                try {
                    String userName;
                    // The name is taken from user_name, else username, else post_author_name, and
                    // the same value fills both the username and the display name.
                    if (sub.containsKey("user_name")) userName = ValueConverter.toStringValue(sub.get("user_name"));
                    else if (sub.containsKey("username")) userName = ValueConverter.toStringValue(sub.get("username"));
                    else userName = ValueConverter.toStringValue(sub.get("post_author_name"));
                    userBean.setForumUserDisplayName(userName);
                    userBean.setForumUsername(userName);
                } catch (Exception ignored) {
                }
                // The avatar URL is cast directly, so a non-string icon_url throws and aborts the
                // whole parse.
                userBean.setForumAvatarUrl((String) sub.get("icon_url"));
                list.add(userBean);
            }
        }
        return list;
    }

    @Override
    public void setRetryable(boolean canRetry) {
    }

    /**
     * Always false, and setRetryable ignores its argument.
     */
    @Override
    public boolean isRetryable() {
        return false;
    }

    public interface ReplyTarget {
    }
}
