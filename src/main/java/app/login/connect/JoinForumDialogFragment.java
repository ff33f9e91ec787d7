/*
 * Shows a one-button informational dialog built from a custom layout, filling its title and
 * message from the welcome and content strings. The single negative button has an empty click
 * handler, so pressing it only closes the dialog through AlertDialog's default dismissal.
 */
package app.login.connect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.R;

public class JoinForumDialogFragment extends androidx.fragment.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog.Builder adb = new AlertDialog.Builder(activity);
        LinearLayout layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.joindialogfornoedit, null);
        TextView title = (TextView) layout.findViewById(R.id.titletext);
        TextView msg = (TextView) layout.findViewById(R.id.msgtext);
        title.setText(getString(com.melvodex.iap.R.string.forceview_welcome));
        msg.setText(getString(com.melvodex.iap.R.string.forceview_content));
        adb.setView(layout);
        // The listener has no body; the button press only dismisses the dialog.
        adb.setNegativeButton(activity.getString(com.melvodex.iap.R.string.loginerrordialog_yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        return adb.create();
    }
}
