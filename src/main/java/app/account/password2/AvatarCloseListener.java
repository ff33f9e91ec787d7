/*
 * Click handler that closes the avatar preview screen by finishing the activity it was built with;
 * it holds no other state.
 */
package app.account.password2;

import android.view.View;

import com.syledor.tapatalkpro.activity.forum.profile.AvatarPreviewActivity;

public final class AvatarCloseListener implements View.OnClickListener {
    public final AvatarPreviewActivity activity;

    public AvatarCloseListener(AvatarPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
