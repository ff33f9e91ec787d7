/*
 * Keeps the AllSubforumListActivity it is given, for use as a
 * SubforumSearchAdapter.SubforumCallback.
 */
package app.settings.notify2;

import com.syledor.tapatalkpro.settings.AllSubforumListActivity;

public class SubforumListCallback implements SubforumSearchAdapter.SubforumCallback {

    public final AllSubforumListActivity activity;

    public SubforumListCallback(AllSubforumListActivity activity){
        this.activity = activity;
    }
}
