/*
 * Click handler that empties the subforum list activity's searchEdit field, removing whatever
 * search text the user had typed.
 */
package app.settings.notify2;

import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

public class ClearSearchClickListener implements View.OnClickListener {
    public final AllSubforumListActivity activity;

    public ClearSearchClickListener(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
