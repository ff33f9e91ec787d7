/*
 * Click listener that opens the subforum list through AllSubforumListActivity.openSubforum, with
 * no subforum and true for the flag that SubforumClickListener passes as false.
 */
package app.settings.notify2;

import android.view.View;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

public class AllSubforumClickListener implements View.OnClickListener {
    public final AllSubforumListActivity activity;

    public AllSubforumClickListener(AllSubforumListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AllSubforumListActivity.openSubforum(this.activity, null, true);
    }
}
