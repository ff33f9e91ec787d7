/*
 * Orders Vendor objects by id: both arguments are cast to Vendor, so another type throws
 * ClassCastException, and UserAgent.compareValues compares the ids.
 */
package consent.vendor.sort

import com.selmemex.mobilesdk.model.Vendor
import com.melvodex.base.util.UserAgent
import java.util.Comparator

class VendorIdOrderComparator<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val v1 = (o1 as Vendor).id
        val v2 = (o2 as Vendor).id
        return UserAgent.compareValues(v1, v2)
    }
}
