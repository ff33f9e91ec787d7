/*
 * Navigation tab fragment that holds back loadData until both onActivityCreated and a visible user
 * hint have happened, then runs it at most once. It also caches the host activity when the
 * activity is created.
 */
package app.toolbar;

import android.os.Bundle;

import app.account.entry.NavigationTabState;

public abstract class VisibilityLoadFragment extends NavigationTabState {
    public boolean userVisible;
    public boolean dataLoaded;
    public boolean activityCreated;
    public BaseToolbarActivity hostActivity;

    // loads the data once, after the activity is created and the fragment became visible
    public boolean tryLoadData() {
        if (userVisible && activityCreated && !dataLoaded) {
            loadData();
            // The flag is set only after loadData returns; it is never cleared, so the data loads
            // once per fragment instance.
            dataLoaded = true;
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The host must be a BaseToolbarActivity, or this throws a ClassCastException.
        hostActivity = (BaseToolbarActivity) getActivity();
        // No load is attempted here; a visible hint that came earlier loads only on the next hint.
        activityCreated = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public abstract void loadData();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A false hint only records invisibility, since tryLoadData then returns false.
        userVisible = isVisibleToUser;
        tryLoadData();
    }
}
