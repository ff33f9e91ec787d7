/*
 * Turns JSON typed into an EditText into a push intent for testing. On click, each top-level key
 * becomes a string extra on a fresh Intent, and a new PushNotifier for the activity handles that
 * intent as a push.
 */
package app.push.test;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import app.push.notification.PushNotifier;

import com.syledor.tapatalkpro.push.test.PushTestActivity;

import java.util.Iterator;

import org.json.JSONObject;

public final class PushTestClickListener implements View.OnClickListener {
    public final PushTestActivity activity;
    public final EditText editText;

    public PushTestClickListener(EditText editText, PushTestActivity pushTestActivity) {
        this.editText = editText;
        this.activity = pushTestActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        try {
            int requestCode = PushTestActivity.ZERO;
            // Text that is not a JSON object makes this constructor throw JSONException, which
            // sneakyThrow rethrows unchecked out of the click handler.
            JSONObject json = new JSONObject(this.editText.getText().toString());
            Intent intent = new Intent();
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                // optString stores every value as a string, so {"type":"pm","id":5} gives the
                // extras type="pm" and id="5".
                intent.putExtra(key, json.optString(key));
            }
            new PushNotifier(this.activity, intent).handlePushIntent();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
