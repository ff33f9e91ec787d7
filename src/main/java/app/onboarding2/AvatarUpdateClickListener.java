/*
 * Handles a tap on the avatar in the bind screen: logs an analytics event, then opens the image
 * picker only when storage permission is already granted.
 */
package app.onboarding2;

import android.view.View;

import com.melvodex.base.analytics.MelvodexTracker;

import app.forum.cache.AppUtils;

public class AvatarUpdateClickListener implements View.OnClickListener {
    public final BindTidFragment holder;

    public AvatarUpdateClickListener(BindTidFragment holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        MelvodexTracker.getInstance().logEventWithParam("FB/G update view\uff1aAction", "ActionType", "Avatar");
        // If permission is not yet held, the click ends here and the picker is not opened.
        if (!AppUtils.requestStoragePermission(holder.activity, holder)) return;
        holder.openImagePicker();
    }
}
