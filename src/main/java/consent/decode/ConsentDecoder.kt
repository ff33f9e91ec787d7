package consent.decode

import com.selmemex.mobilesdk.encoding.SegmentType
import consent.decode.optional.OptionalSegment
import consent.model.ConsentBitReader
import tcstring.core.TcCoreSegment
import java.util.Base64

/**
 * Decodes a TC string: segments joined by ".", each base64url without padding; the first is the
 * core segment, the others name their type in their first 3 bits.
 */
class ConsentDecoder {

    operator fun invoke(tcString: String) = decode(tcString)

    fun decode(tcString: String): ConsentPayload {
        // Java's URL decoder accepts missing padding. A character outside the alphabet throws
        // IllegalArgumentException.
        val segments = tcString.split(".").map { BitBuffer(Base64.getUrlDecoder().decode(it)) }
        var disclosedVendors: OptionalSegment? = null
        var allowedVendors: OptionalSegment? = null
        var publisher: ConsentBitReader? = null
        // The first segment is always read as core, and its type bits are not checked.
        for (bits in segments.drop(1)) {
            // The type is an index into SegmentType's declaration order, so that order must follow
            // the coded numbers. An index beyond it gives null and throws.
            when (SegmentType.values().getOrNull(bits.getInt(0, 3))) {
                // If a type comes twice, the later segment wins.
                SegmentType.DISCLOSED_VENDORS -> disclosedVendors = OptionalSegment(bits)
                SegmentType.ALLOWED_VENDORS -> allowedVendors = OptionalSegment(bits)
                SegmentType.PUBLISHER_TC -> publisher = ConsentBitReader(bits)
                else -> throw IllegalArgumentException("Unknown segment type ${bits.getInt(0, 3)}")
            }
        }
        return ConsentPayload(TcCoreSegment(segments[0]), disclosedVendors, allowedVendors, publisher)
    }
}
