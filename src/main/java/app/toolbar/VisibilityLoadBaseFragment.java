/*
 * Recycler fragment that holds back loadData until both onActivityCreated and a visible user hint
 * have happened, then runs it at most once.
 */
package app.toolbar;

import android.os.Bundle;

public abstract class VisibilityLoadBaseFragment extends BaseRecyclerFragment {
    public boolean userVisible;
    public boolean dataLoaded;
    public boolean activityCreated;

    // loads the data once, after the activity is created and the fragment became visible
    public boolean tryLoadData() {
        if (userVisible && activityCreated && !dataLoaded) {
            loadData();
            // The flag is set only after loadData returns, so a throwing load is tried again. It
            // is never reset, so becoming visible again does not reload.
            dataLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // tryLoadData is not called here, so a visible hint that arrived earlier loads only on a
        // later hint.
        activityCreated = true;
    }

    public abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        tryLoadData();
    }
}
