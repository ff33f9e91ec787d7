package app.consent.text

import com.selmemex.mobilesdk.model.Vendor
import java.util.Locale

class VendorSorting {
    /**
     * Orders vendors by name, ignoring case, with names that start with a letter or digit before
     * the other names, and vendors without a name ahead of all.
     */
    companion object : Comparator<Vendor> {
        override fun compare(v1: Vendor, v2: Vendor): Int {
            // Vendors with a null or empty name come first, equal among themselves.
            if (v1.name.isNullOrEmpty() ||
                v2.name.isNullOrEmpty()
            ) {
                return v2.name.isNullOrEmpty().compareTo(v1.name.isNullOrEmpty())
            }
            if (!v1.name!!.first().isLetterOrDigit() &&
                !v2.name!!.first().isLetterOrDigit()
            ) {
                // When both start with a symbol, ordering is case-sensitive.
                return v1.name!!.compareTo(v2.name!!)
            }
            if (!v1.name!!.first().isLetterOrDigit()) {
                return 1
            }
            if (!v2.name!!.first().isLetterOrDigit()) {
                return -1
            }
            return v1.name!!.lowercase(Locale.getDefault()).compareTo(v2.name!!.lowercase(Locale.getDefault()))
        }
    }
}
