/*
 * Key handler for the subforum list activity that swallows Enter and Search presses and closes the
 * activity on Back; every other key is left for the view to handle.
 */
package app.settings.notify2;

import android.view.KeyEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

public class AllSubforumKeyListener implements View.OnKeyListener {
    public final AllSubforumListActivity activity;

    public AllSubforumKeyListener(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH) {
                // consume the key without acting on it
                return true;
            }
        }
        // Back is tested without checking the action, so both its down and up events call finish
        // and are consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            activity.finish();
            return true;
        }
        return false;
    }
}
