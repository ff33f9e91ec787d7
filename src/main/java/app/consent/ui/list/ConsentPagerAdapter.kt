/*
 * Supplies a pager with fragments held in the pages list, which callers fill before the pager asks
 * for items.
 */
package app.consent.ui.list

import androidx.fragment.app.Fragment
import com.selmemex.mobilesdk.ui.fragment.BaseFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

class ConsentPagerAdapter : FragmentPagerAdapter {
    var pages: MutableList<BaseFragment?>  = ArrayList()

    constructor(fragmentManager: FragmentManager) : super(fragmentManager, 1) {}

    fun fragmentAt(position: Int): Fragment? = pages[position]

    override fun getCount(): Int {
        // The count is always two, so pages needs non-null entries at indices 0 and 1.
        return 2
    }

    override fun getItem(position: Int): Fragment {
        // A null or missing entry throws here.
        return pages[position]!!
    }
}
