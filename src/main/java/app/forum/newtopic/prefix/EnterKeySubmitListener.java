/*
 * Key listener that treats Enter or the search key as "done" on the search input: it hides the
 * soft keyboard and consumes the event.
 */
package app.forum.newtopic.prefix;

import android.view.KeyEvent;
import android.view.View;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class EnterKeySubmitListener implements View.OnKeyListener {

    public final CreateTopicActivity activity;

    public EnterKeySubmitListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acting only on key-down avoids handling each press twice.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_SEARCH)) {
            AppUtils.hideKeyboardView(activity.context, activity.searchInput);
            // Consuming the key keeps the field from also receiving it; every other key, and
            // key-up, returns false and passes through.
            return true;
        }
        return false;
    }
}
