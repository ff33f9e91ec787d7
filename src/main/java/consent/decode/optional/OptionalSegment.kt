package consent.decode.optional

import app.consent.text.VendorRangeCodec
import consent.decode.BitBuffer

/**
 * A disclosed-vendors or allowed-vendors segment: a 3-bit type, a 16-bit max vendor id, a range
 * flag, then a bit field or a range section.
 */
class OptionalSegment(val bits: BitBuffer) {

    val disclosedVendors: Set<Int>
        get() = if (bits.getBit(19)) {
            VendorRangeCodec.readVendorSet(20, bits)
        } else {
            (1..bits.getInt(3, 16)).filter { bits.getBit(19 + it) }.toSet()
        }
}
