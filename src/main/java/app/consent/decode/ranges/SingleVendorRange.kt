/*
 * Encodes one vendor id as a 17-bit entry: a cleared flag bit, then the id in 16 bits.
 */
package app.consent.decode.ranges

import consent.decode.BitBuffer

class SingleVendorRange(val vendorId: Int) : RangeEntry() {

    override fun encode(bits: BitBuffer, offset: Int): Int {
        bits.clearBit(offset)
        bits.putInt(offset + 1, 16, vendorId)
        return offset + bitLength()
    }

    override fun bitLength() = 17
}
