package consent.decode

import consent.decode.optional.OptionalSegment
import consent.model.ConsentBitReader
import tcstring.core.TcSegment

/**
 * Holds the segments of a TC String: its core, optional and publisher-specific segments.
 *
 * @property coreSegment The core segment of the TC String.
 * @property firstOptionalSegment The first optional segment.
 * @property secondOptionalSegment The second optional segment.
 * @property publisherSegment The publisher-specific segment of the TC String.
 * @see tcstring.core.TcCoreSegment
 * @see consent.model.ConsentBitReader
 */
class ConsentPayload (
    val coreSegment: TcSegment,
    val firstOptionalSegment: OptionalSegment?,
    val secondOptionalSegment: OptionalSegment?,
    val publisherSegment: ConsentBitReader?
)
