/*
 * Encodes a start-to-end vendor range in 33 bits: a set flag, the start id at offset+1 and the end
 * id at offset+17.
 */
package app.consent.decode.ranges

import consent.decode.BitBuffer

class VendorRange(val startVendorId: Int, val endVendorId: Int) : RangeEntry() {

    override fun encode(bits: BitBuffer, offset: Int): Int {
        bits.setBit(offset)
        bits.putInt(offset + 1, 16, startVendorId)
        bits.putInt(offset + 17, 16, endVendorId)
        return offset + bitLength()
    }

    override fun bitLength() = 33
}
