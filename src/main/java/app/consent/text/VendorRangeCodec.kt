/*
 * Converts between vendor id sets and range entries. toRanges collapses sorted ids into runs of
 * consecutive numbers. readVendorSet reads a 12-bit entry count, then entries of a range flag bit
 * and one or two 16-bit ids. firstVendorMismatch compares the highest id with an expected value.
 */
package app.consent.text

import consent.decode.BitBuffer
import app.consent.decode.ranges.RangeEntry
import app.consent.decode.ranges.SingleVendorRange
import app.consent.decode.ranges.VendorRange

class VendorRangeCodec {
    companion object {
        fun firstVendorMismatch(vendors: Set<Int>, expected: Int) =
            (if ((vendors.maxOrNull() ?: 0) != expected) 1 else 0)

        fun toRanges(vendorIds: Set<Int>): List<RangeEntry> {
            val sorted = vendorIds.sorted()
            val ranges = mutableListOf<RangeEntry>()
            var rangeStart = 0

            // Each gap between neighbours closes the current run, and a one-id run becomes a
            // SingleVendorRange. For example, {1,2,3,7,9,10} gives 1-3 and 7 here, with 9-10 added
            // after the loop.
            if (!sorted.isNullOrEmpty()) for (i in 1 until sorted.size) {
                if (sorted[i - 1] + 1 != sorted[i]) {
                    val start = sorted[rangeStart]
                    val end = sorted[i - 1]
                    ranges += if (start == end) {
                        SingleVendorRange(start)
                    } else {
                        VendorRange(start, end)
                    }
                    rangeStart = i
                }
            }
            // The loop only closes runs at gaps, so the last run is added here; an empty set
            // yields an empty list.
            if (sorted.isNotEmpty()) {
                val start = sorted[rangeStart]
                val end = sorted[sorted.size - 1]
                ranges +=
                    if (start == end) {
                        SingleVendorRange(start)
                    } else {
                        VendorRange(start, end)
                    }
            }
            return ranges
        }

        fun readVendorSet(offset: Int, bits: BitBuffer): Set<Int> {
            var bitPos = if (offset == 0) 0 else offset
            var from = 0
            var to = 0
            val vendors = mutableSetOf<Int>()
            val numEntries = bits.getInt(bitPos, 12)
            val entryList = (1..numEntries).toList()
            bitPos += 12
            // A single entry takes 17 bits and a range 33. A range entry 5..9 adds ids 5 through
            // 9, and a range whose from exceeds to adds nothing.
            return entryList.fold(vendors) { acc: MutableSet<Int>, _: Int ->
                val isRange = bits.getBit(bitPos++)
                from = bits.getInt(bitPos, 16).apply { bitPos += 16 }
                if (isRange) {
                    to = bits.getInt(bitPos, 16).apply { bitPos += 16 }
                    val range = (from..to).sorted()
                    range.forEach { acc += it }
                } else {
                    acc += from
                }
                acc
            }
        }
    }
}
