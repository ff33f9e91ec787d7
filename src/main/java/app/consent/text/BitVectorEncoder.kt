/*
 * Encodes vendor consent sets into a BitBuffer in one of two forms. The range form is a 12-bit
 * count followed by each RangeEntry's own encoding. The bit-field form uses bit offset+i for
 * vendor i+1. Each writer returns the offset just past what it wrote, so calls can be chained.
 */
package app.consent.text

import consent.decode.BitBuffer
import app.consent.decode.ranges.RangeEntry

class BitVectorEncoder {

    companion object {
        /**
         * Threads the offset through each range's encode, which must return its end offset; with
         * offset 0, the first range starts at bit 12.
         */
        fun writeRanges(bits: BitBuffer, offset: Int, ranges: List<RangeEntry>): Int {
            bits.setInt(offset, 12, ranges.size)
            return ranges
                .fold(offset + 12) { accumulatedOffset, range ->
                    range.encode(bits, accumulatedOffset)
                }
        }

        /**
         * Covers vendors 1..max only; an empty set writes nothing and returns offset unchanged.
         * For example, {1,3} writes 1,0,1 and returns offset+3.
         */
        fun writeBitField(bits: BitBuffer, offset: Int, vendorsBitField: Set<Int>): Int {
            vendorsBitField.maxOrNull()?.let { max ->
                (0 until max).forEach {
                    val bit = it + 1
                    if (vendorsBitField.contains(bit)) {
                        bits.setBit(it + offset)
                    } else {
                        bits.unsetBit(it + offset)
                    }
                }
            }
            return offset + (vendorsBitField.maxOrNull() ?: 0)
        }

        fun rangesBitLength(ranges: List<RangeEntry>) =
            12 + ranges.sumOf { it.bitLength() }

        fun bitFieldLength(vendorBits: Set<Int>, vendorRanges: List<RangeEntry>) =
            (vendorBits.maxOrNull() ?: 0).let {
                // Yields the smaller of the bit-field length (the highest id) and the range
                // encoding length.
                if (it > rangesBitLength(vendorRanges)) rangesBitLength(vendorRanges) else it
            }

        fun toBitString(count: Int, set: Set<Int>?): String {
            val builder = StringBuilder()
            for (index in 0 until count) {
                // The !! throws on a null set whenever count is above zero; position i reports
                // vendor i+1.
                builder.append(if (set!!.contains(index + 1)) "1" else "0")
            }
            return builder.toString()
        }
    }
}
