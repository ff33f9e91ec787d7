/*
 * Shows a dialog explaining why a permission is needed, with a sure button that opens this app's
 * system settings page. show picks the message and a preference key from permissionType, then
 * reads a stored flag under that key from the default shared preferences. It returns false without
 * showing when the flag is set, unless the type is 2 or dismissedThisSession is true. Choosing no
 * stores the flag, so later calls for that type return false. The created dialog is kept in a
 * field so the negative button can cancel it.
 */
package app.forum.follow;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.Settings;

import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.iap.R;

public class PermissionPromptDialog {
    public Context context;
    public String preferenceKey = "";
    public Dialog dialog;
    /**
     * Values 0 to 4 select a prompt. 0 and 4 share the account message but use separate keys.
     */
    public int permissionType = -1;
    /**
     * When true, show ignores the stored flag, and show resets it to false after displaying.
     */
    public boolean dismissedThisSession;

    public PermissionPromptDialog(Context context, int type) {
        this.context = context;
        this.permissionType = type;
    }

    public boolean show() {
        String msg = "";
        String title = null;
        if (permissionType == 0) {
            msg = context.getResources().getString(R.string.permission_tip_get_account);
            preferenceKey = "PermissionPromptDialog_get_accounts_prompt_ever_showed";
        } else if (permissionType == 1) {
            msg = context.getResources().getString(R.string.permission_tip_read_phone_state);
            preferenceKey = "PermissionPromptDialog_read_phone_state_prompt_ever_showed";
        } else if (permissionType == 2) {
            msg = context.getResources().getString(R.string.permission_tip_write_on_storage);
            preferenceKey = "PermissionPromptDialog_write_on_storage_prompt_ever_showed";
        } else if (permissionType == 3) {
            // Only the location prompt sets a title.
            title = context.getResources().getString(R.string.permission_tip_title_location);
            msg = context.getResources().getString(R.string.permission_tip_access_location_byo);
            preferenceKey = "PermissionPromptDialog_access_location_prompt_ever_showed";
        } else if (permissionType == 4) {
            msg = context.getResources().getString(R.string.permission_tip_get_account);
            preferenceKey = "PermissionPromptDialog_read_contacts_prompt_ever_showed";
        }
        boolean value = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(preferenceKey, false);
        // Type 2 (storage) is shown every time, whatever the flag says.
        if (value && permissionType != 2 && !dismissedThisSession) {
            return false;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // Builds a "package:" URI from this app's package name, which the details-settings
                // action uses to pick the app.
                intent.setData(Uri.parse(
                        StringHelper.newBuilderFromString("package:").append(context.getPackageName()).toString()));
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // apply writes in the background. The flag makes later show calls for this type
                // return false.
                PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(preferenceKey, true).apply();
                PermissionPromptDialog.this.dialog.cancel();
            }
        });

        dialog = builder.create();
        if (!StringUtils.isEmptyString(null)) {
            builder.setTitle(null);
        } else if (!StringUtils.isEmptyString(title)) {
            dialog.setTitle(title);
        }
        dialog.show();
        dismissedThisSession = false;
        return true;
    }

}
