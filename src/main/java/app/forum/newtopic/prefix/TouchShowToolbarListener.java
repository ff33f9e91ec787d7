/*
 * Touch listener that makes the activity's result list visible whenever its view is touched.
 */
package app.forum.newtopic.prefix;

import android.view.MotionEvent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class TouchShowToolbarListener implements View.OnTouchListener {

    public final CreateTopicActivity activity;

    public TouchShowToolbarListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.resultList.setVisibility(View.VISIBLE);
        // Returning false leaves the touch unconsumed, so the view still handles it, for example
        // by taking focus or registering a click.
        return false;
    }
}
