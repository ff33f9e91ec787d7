/*
 * Handles picks in the host's option list: index 0 opens login, index 1 continues registration,
 * and other indices do nothing.
 */
package app.login.connect;

import android.content.DialogInterface;

import app.util.StringUtils;

public class OptionClickListener implements DialogInterface.OnClickListener {
    public final ForumLoginManager host;

    public OptionClickListener(ForumLoginManager loginManager2) {
        host = loginManager2;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A non-empty title occupies the first row, shifting the option indices by one
        int index = which - (StringUtils.isEmptyString(host.title) ? 0 : 1);
        // Example: with a title shown, which 1 becomes index 0 and opens login; without one, which
        // 1 continues registration.
        switch (index) {
            case 0:
                ForumLoginManager.openLoginIfActive(host);
                break;
            case 1:
                host.continueRegistration();
                break;
        }
    }
}
