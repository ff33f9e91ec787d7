/*
 * Handles the not now button: appends a record of this skip for the forum's user to the
 * connect_tid_prefs store, keyed by forum id, and then emits false.
 */
package app.login.connect;

import android.content.Context;
import android.content.DialogInterface;

import app.text.StringHelper;

import rx.Emitter;

public class ConnectPromptSkipListener implements DialogInterface.OnClickListener {
    public final ConnectPromptAction parent;
    public final Emitter emitter;

    public ConnectPromptSkipListener(ConnectPromptAction func, Emitter emitter) {
        this.parent = func;
        this.emitter = emitter;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final Context activity = parent.flow.hostActivity;
        final int fid = parent.flow.forumStatus.getId();
        String value = parent.flow.forumStatus.getUserId();

        // The key is the forum id as a string. The empty default means the first skip for a forum
        // starts a fresh record.
        String tidString = activity
                .getSharedPreferences("connect_tid_prefs", Context.MODE_PRIVATE)
                .getString(String.valueOf(fid), "");
        // StringHelper builds the text from the stored value, the user id and a dash; the current
        // time and a comma follow, so each skip adds one comma-terminated entry.
        value = StringHelper.newBuilderOfThree(tidString, value, "-")
                .append(System.currentTimeMillis())
                .append(",")
                .toString();
        // apply writes asynchronously, so the false emitted below does not wait for the disk
        // write.
        activity.getSharedPreferences("connect_tid_prefs", Context.MODE_PRIVATE)
                .edit()
                .putString(String.valueOf(fid), value)
                .apply();
        emitter.onNext(false);
    }
}
