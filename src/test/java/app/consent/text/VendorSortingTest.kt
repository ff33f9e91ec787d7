package app.consent.text

import com.selmemex.mobilesdk.model.Vendor
import org.junit.Assert.assertEquals
import org.junit.Test

/** The order of the vendor rows on the consent screens (PurposeDetailsScreen, VendorsListScreen). */
class VendorSortingTest {

    @Test
    fun vendorsWithoutANameLeaveTheNamedOnesInOrder() {
        val vendors = listOf(Vendor(1, "beta"), Vendor(2, ""), Vendor(3, "Alpha"), Vendor(4, "#tag"), Vendor(5, null))
        assertEquals(listOf(2, 5, 3, 1, 4), vendors.sortedWith(VendorSorting).map { it.id })
    }
}
