/*
 * Handles the result of the profile-update completion. First it closes the progress and rebuilds
 * the shared ObLoginCache.selectedForums list from the stored forum string, and it does this
 * whether or not the update succeeded. It then logs one "Update click Complete" event whose
 * Success parameter records the outcome, with the server message added on failure. Finally it
 * passes the outcome to the fragment's dismissKeyboard.
 */
package app.onboarding2;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import app.account.signin.AccountSignInHelper;
import app.cache.dir.ForumCookieStore;
import app.forum.link.ObLoginCache;
import app.network.request.ApiResponse;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;

/**
 * Handles the result of the Update Profile completion flow.
 * Reloads the cached forums, logs the outcome and hands the result back to the fragment.
 */
class UpdateCompleteListener implements AccountSignInHelper.SignInCallback {

    private final OnboardingAvatarFragment host;

    UpdateCompleteListener(OnboardingAvatarFragment host) {
        this.host = host;
    }

    @Override
    public void onResult(boolean success, ApiResponse response) {
        // The progress is closed before anything else, for success and failure alike.
        host.loader.dismissProgress();
        BaseToolbarActivity activity = host.activity;

        // Reload the cached forum list
        ArrayList<MelvodexForum> forums = ObLoginCache.selectedForums;
        // The same reload as after joining: the shared list is cleared and refilled with
        // MelvodexForum entries only.
        if (ObLoginCache.selectedForums == null) {
            ObLoginCache.selectedForums = new ArrayList();
        }
        ObLoginCache.selectedForums.clear();

        // An empty stored value or a value that is not a list leaves forums as the empty shared
        // list.
        String melvodexIdForums = ForumCookieStore.readRaw(activity);
        if (!ForumCookieStore.hasContent(melvodexIdForums)) {
            forums = ObLoginCache.selectedForums;
        } else {
            Object obj = ForumCookieStore.deserialize(melvodexIdForums);
            if (obj != null && (obj instanceof ArrayList)) {
                ArrayList<?> temp = (ArrayList<?>) obj;
                for (Object object : temp) {
                    if (object instanceof MelvodexForum) {
                        ObLoginCache.selectedForums.add((MelvodexForum) object);
                    }
                }
                forums = new ArrayList<>(ObLoginCache.selectedForums);
            } else {
                forums = ObLoginCache.selectedForums;
            }
        }

        if (success) {
            // On success, the event carries only Success set to "true". The forum count is read
            // but not used.
            HashMap parameters = StringHelper.createSingleEntryMap("Success", "true");
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
            tracker.logEventWithParams("Update \uFF1AUpdate click Complete", parameters);
            forums.size();
            Objects.requireNonNull(MelvodexTracker.getInstance());
            type.ordinal();
        } else {
            HashMap parameters = StringHelper.createSingleEntryMap("Success", "false");
            // The fail reason is added only when a response exists. A null response gives an event
            // with just Success set to "false".
            if (response != null) {
                parameters.put("Fail Reason", response.message);
            }
            MelvodexTracker tracker = MelvodexTracker.getInstance();
            MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
            tracker.logEventWithParams("Update \uFF1AUpdate click Complete", parameters);
        }

        // The fragment receives the success flag once the logging is done.
        host.dismissKeyboard(success);
    }
}
