package app.consent.decode.ranges

import consent.decode.BitBuffer

/**
 * One entry of a vendor range section: a range flag bit, then one or two 16-bit vendor ids.
 */
abstract class RangeEntry {

    /** Writes the entry at offset and returns the offset just past it. */
    abstract fun encode(bits: BitBuffer, offset: Int): Int

    /**
     * 1 flag bit plus 16 per vendor id: 17 or 33.
     */
    abstract fun bitLength(): Int
}
