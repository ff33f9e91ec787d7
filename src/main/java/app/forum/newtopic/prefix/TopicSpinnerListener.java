/*
 * Records the prefix chosen in the create-topic spinner and rebuilds the options menu so its items
 * can reflect the new choice. When nothing is selected, no change is made and the last position
 * stays.
 */
package app.forum.newtopic.prefix;

import android.view.View;
import android.widget.AdapterView;

import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

public class TopicSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final CreateTopicActivity activity;

    public TopicSpinnerListener(CreateTopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        activity.selectedPrefixPosition = position;
        activity.hostActivity.invalidateOptionsMenu();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
