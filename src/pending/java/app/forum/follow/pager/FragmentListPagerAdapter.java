package app.forum.follow.pager;

import android.os.Parcelable;

import androidx.fragment.app.Fragment;

import app.base.BaseFragment2;

import e.o.a.o_2;
import e.o.a.u;

import java.util.List;

/**
 * The pager shows the caller's list in order. The position passed to a() must be within
 * fragments.size().
 */
public class FragmentListPagerAdapter<T extends BaseFragment2> extends u {
    public List<T> fragments;

    public FragmentListPagerAdapter(o_2 manager, List<T> fragments) {
        super(manager);
        this.fragments = fragments;
    }

    @Override
    public Fragment a(int position) {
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
