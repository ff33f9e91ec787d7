/*
 * Runnable that moves the activity's ViewPager2 to a target page by first selecting a neighbouring
 * page and then the target. Because of that first step, the pager goes through a real page change
 * even when it already shows the target.
 */
package galdedex.list;

import androidx.viewpager2.widget.ViewPager2;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexListContainerActivity;

public final class ReactPageSwitcher implements Runnable {
    public final int position;
    public final GaldeDexListContainerActivity activity;

    @Override
    public final void run() {
        // For target 0 the neighbour is page 1, and for any other target it is target - 1. For
        // example, target 3 selects page 2 and then page 3.
        int target = position;
        GaldeDexListContainerActivity reactListActivity = activity;
        int i = GaldeDexListContainerActivity.defaultIndex;
        // Step to a neighbouring page first, then back to the target page
        if (target == 0) {
            ((ViewPager2) reactListActivity.findViewById(R.id.viewPager)).setCurrentItem(1);
            ((ViewPager2) reactListActivity.findViewById(R.id.viewPager)).setCurrentItem(target);
        } else {
            ((ViewPager2) reactListActivity.findViewById(R.id.viewPager)).setCurrentItem(target - 1);
            ((ViewPager2) reactListActivity.findViewById(R.id.viewPager)).setCurrentItem(target);
        }
    }

    public ReactPageSwitcher(int position, GaldeDexListContainerActivity activity) {
        this.position = position;
        this.activity = activity;
    }
}
