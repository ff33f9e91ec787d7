package app.account.password2;

import android.widget.LinearLayout;

import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hides the avatar loading view; 8 is View.GONE.
 */
public final class HideLoadingRunnable implements Runnable {
    public final AvatarPreviewActivity activity;

    @Override
    public final void run() {
        AvatarPreviewActivity activity = this.activity;
        LinearLayout loadingView = activity.loadingView;
        // Mirrors Kotlin's lateinit check: an unset loadingView throws instead of being skipped.
        if (loadingView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingView");
            throw null;
        } else {
            loadingView.setVisibility(8);
        }
    }

    public HideLoadingRunnable(AvatarPreviewActivity activity) {
        this.activity = activity;
    }
}
