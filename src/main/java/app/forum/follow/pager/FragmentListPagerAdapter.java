package app.forum.follow.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.base.BaseFragment2;

import java.util.List;

/**
 * The pager shows the caller's list in order. The position passed to getItem() must be within
 * fragments.size().
 */
public class FragmentListPagerAdapter<T extends BaseFragment2> extends FragmentStatePagerAdapter {
    public List<T> fragments;

    public FragmentListPagerAdapter(FragmentManager manager, List<T> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /**
     * Returning null stores no adapter state, so pages are not restored from saved state.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }
}
