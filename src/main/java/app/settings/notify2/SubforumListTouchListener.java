/*
 * Blocks interaction with a view by reading the activity's touchDisabled flag on each touch, so
 * the activity can switch blocking on and off without re-registering the listener.
 */
package app.settings.notify2;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

public class SubforumListTouchListener implements View.OnTouchListener {
    public final AllSubforumListActivity activity;

    public SubforumListTouchListener(AllSubforumListActivity allSubforumListActivity) {
        this.activity = allSubforumListActivity;
    }

    // Consumes touch events while the activity has touches disabled
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (activity.touchDisabled) {
            return true;
        }
        // False lets the view handle the event normally.
        return false;
    }
}
