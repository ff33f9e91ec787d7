/*
 * Handles the group entry in the shortcut popup by logging a global_shortcut_click event with Type
 * set to Group, dismissing the popup and then opening the add-group flow on the account entry
 * activity. The photo, PM and topic listeners repeat these same three steps with their own Type
 * value.
 */
package app.account.entry;

import android.view.View;
import android.widget.PopupWindow;

import com.syledor.tapatalkpro.activity.directory.ics.AccountEntryActivity;
import com.melvodex.base.analytics.MelvodexTracker;

public final class GroupShortcutListener implements View.OnClickListener {

    public final AccountEntryActivity activity;
    public final PopupWindow popup;

    public GroupShortcutListener(AccountEntryActivity activity, PopupWindow popup) {
        this.activity = activity;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        MelvodexTracker tracker = MelvodexTracker.getInstance();
        MelvodexTracker.TrackerType type = MelvodexTracker.TrackerType.ALL;
        tracker.logEventWithParam("global_shortcut_click", "Type", "Group");
        popup.dismiss();
        activity.openAddGroup();
    }
}
