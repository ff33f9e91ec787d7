/*
 * Bound to one AvatarPreviewActivity and reads its loadingView only when run. If that property was
 * never set, Kotlin's Intrinsics helper throws UninitializedPropertyAccessException. Otherwise the
 * view is set to GONE, which also removes it from layout.
 */
package app.account.password2;

import android.view.View;
import android.widget.LinearLayout;

import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Hides the avatar loading view.
 */
public final class HideLoadingRunnable implements Runnable {
    public final AvatarPreviewActivity activity;

    @Override
    public final void run() {
        AvatarPreviewActivity activity = this.activity;
        LinearLayout loadingView = activity.loadingView;
        if (loadingView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loadingView");
            throw null;
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public HideLoadingRunnable(AvatarPreviewActivity activity) {
        this.activity = activity;
    }
}
