/*
 * Handles a subforum tap from the adapter by opening it through the fragment's click handler and
 * logging an analytics event.
 */
package app.forum.subforum;

import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Subforum;

public class SubforumClickListener implements SubforumExpandableAdapter.SubforumActionListener {

    public final SubforumBrowseFragment fragment;

    public SubforumClickListener(SubforumBrowseFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A null subforum opens nothing but is still logged; the Subtab parameter is Category in
     * category mode and Subscribe in any other.
     */
    public void onSubforumClick(Subforum subforum) {
        if (subforum != null) {
            fragment.dataHelper.openSubforum(subforum);
        }

        MelvodexTracker melvodexTracker = MelvodexTracker.getInstance();
        String subTab =  fragment.browseType == SubforumBrowseFragment.TYPE_CATEGORY ? "Category" : "Subscribe";
        melvodexTracker.logEventWithParam("Forum Home: Subforum Click",
                "Subtab",subTab);
    }
}
