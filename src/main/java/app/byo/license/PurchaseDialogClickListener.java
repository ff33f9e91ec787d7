/*
 * Keeps the activity, config, forum and intent that verifyLicense had when it showed the demo
 * notice. Pressing the button then resumes the flow in openForumAfterPurchase, which checks the
 * purchase again.
 */
package app.byo.license;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.melvodex.base.forum.RebrandingConfig;
import com.melvodex.base.model.MelvodexForum;

public final class PurchaseDialogClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final RebrandingConfig config;
    public final MelvodexForum forum;
    public final Intent intent;

    public PurchaseDialogClickListener(Activity activity, RebrandingConfig config, MelvodexForum forum, Intent intent) {
        this.activity = activity;
        this.config = config;
        this.forum = forum;
        this.intent = intent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ByoHelper.openForumAfterPurchase(activity, config, forum, intent);
    }
}
