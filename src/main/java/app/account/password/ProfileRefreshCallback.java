/*
 * Listens for a profile refresh reply on an engine it creates for itself, holding the caller's
 * context only weakly. On success it hides the owning activity's spinner and posts a profile
 * refresh event carrying the forum id; on failure it hides the spinner and shows the error
 * message. listener must be set, and must be a ProfileUpdateHandler, before a reply arrives.
 */
package app.account.password;

import android.content.Context;

import app.account.password2.ProfileUpdateHandler;
import app.forum.cache.AppUtils;
import app.network.request.AbstractEngineListener;
import app.util.ExtraBundle;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.lang.ref.WeakReference;

public class ProfileRefreshCallback extends AbstractEngineListener {

    public WeakReference<Context> contextRef;
    public ForumStatus forumStatus;

    public MelvodexEngine engine;
    public ProfileRefreshListener listener;

    public ProfileRefreshCallback(Context context, ForumStatus forumStatus) {
        contextRef = new WeakReference<>(context);
        this.forumStatus = forumStatus;
        engine = new MelvodexEngine(this, forumStatus, context, null);
    }

    @Override
    public void onResponse(EngineResponse result) {
        // If the context has been collected, the reply is dropped and nothing on screen is
        // touched.
        Context context = contextRef.get();
        if (context == null) {
            return;
        }
        if (result.isSuccess()) {
            ProfileUpdateHandler handler = (ProfileUpdateHandler) listener;
            handler.owner.activity.hideSpinner();
            ExtraBundle event = new ExtraBundle("event_name_profile_refresh");
            // The event's forumid comes from the handler owner's forum status, not from this
            // callback's forumStatus field.
            Integer id = handler.owner.forumStatus.getId();
            event.getExtras().put("forumid", id);
            AppUtils.postEvent(event);
        }
        if (!result.isSuccess()) {
            // On failure the progress indicator is hidden and a toast is shown.
            ((ProfileUpdateHandler) listener).owner.activity.hideSpinner();
            ToastUtils.showToastSafe(((ProfileUpdateHandler) listener).owner.activity, result.getErrorMessage());
        }
    }

    public interface ProfileRefreshListener {
    }
}
