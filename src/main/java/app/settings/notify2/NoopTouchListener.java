/*
 * Touch listener that never consumes touches: returning false lets events reach the view's normal
 * handling, and the activity argument is unused.
 */
package app.settings.notify2;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

public class NoopTouchListener implements View.OnTouchListener {
    public NoopTouchListener(AllSubforumListActivity allSubforumListActivity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }
}
