package app.directory.search.ui;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import java.util.List;

/**
 * Pager over a fixed list of fragments; titles must have at least as many entries as fragments.
 */
public class SearchPagerAdapter extends e.o.a.u {

    public List<LoginManager2> fragments;
    public List<String> titles;

    public SearchPagerAdapter(e.o.a.o_2 fm, List<LoginManager2> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public Fragment a(int position) {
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
     * Returning null keeps no pager state across recreation.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
