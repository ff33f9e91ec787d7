/*
 * Pages each search fragment by index, with a matching title from pageTitles, so both lists must
 * have the same length and order. Returning null from saveState means the pager saves no adapter
 * state.
 */
package app.forum.search;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.forum.follow.pager.FragmentListPagerAdapter;

import java.util.List;

public class SearchPagerAdapter extends FragmentListPagerAdapter {
    public List<AbstractSearchFragment> fragments2;
    public List<String> pageTitles;

    public SearchPagerAdapter(FragmentManager fm,
                       List<AbstractSearchFragment> lf,
                       List<String> pageTitles
    ) {
        super(fm, lf);
        this.fragments2 = lf;
        this.pageTitles = pageTitles;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the existing instance from the list and never creates a fragment.
        return this.fragments2.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments2.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles.get(position);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
