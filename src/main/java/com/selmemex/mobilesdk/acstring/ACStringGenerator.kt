/*
 * Builds "1~" followed by the given ids joined with dots, so {3, 7} gives "1~3.7"; null or empty
 * input gives only "1~".
 */
package com.selmemex.mobilesdk.acstring

class ACStringGenerator {
    suspend fun generateAcString(vendorIds: Set<@JvmSuppressWildcards Int>?): String {
        val builder = StringBuilder()
        builder.append(1)
        builder.append("~")

        if (vendorIds.isNullOrEmpty()) {
            return builder.toString()
        }

        for (vendorId in vendorIds) {
            builder.append(vendorId)
            builder.append(".")
        }
        // Removes the dot left after the last id.
        builder.setLength(builder.length - 1)
        return builder.toString()
    }
}
