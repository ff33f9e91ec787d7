/*
 * Click listener for one reaction tab. It selects the ViewPager2 page whose index was captured
 * when the listener was built, looking the pager up by id on each click.
 */
package galdedex.list;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.forum.thread.react.GaldeDexListContainerActivity;

public final class ReactTabClickListener implements View.OnClickListener {
    public final GaldeDexListContainerActivity activity;
    /**
     * Index of the tab in the activity's tabViews list, which ReactTabsInitializer also uses as
     * the page index.
     */
    public final int position;

    @Override
    public final void onClick(View view) {
        GaldeDexListContainerActivity reactListActivity = activity;
        int i = position;
        int i2 = GaldeDexListContainerActivity.defaultIndex;
        ((ViewPager2) reactListActivity.findViewById(R.id.viewPager)).setCurrentItem(i);
    }

    public ReactTabClickListener(GaldeDexListContainerActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }
}
