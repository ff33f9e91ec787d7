/*
 * Pages a fixed list of explore fragments with their titles, where position i uses
 * fragments.get(i) and titles.get(i). titles must therefore have at least as many entries as
 * fragments.
 */
package app.directory.search.ui;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class SearchPagerAdapter extends FragmentStatePagerAdapter {

    public List<BaseExploreFragment> fragments;
    public List<String> titles;

    public SearchPagerAdapter(FragmentManager fm, List<BaseExploreFragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    /**
     * Returning null hands no saved fragment state to restoreState, so pages are not restored from
     * this adapter after recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
