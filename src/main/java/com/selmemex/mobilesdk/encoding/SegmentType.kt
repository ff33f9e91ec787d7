package com.selmemex.mobilesdk.encoding

/**
 * Segment types of a TC string; the ordinal is the 3-bit type written at the start of a segment.
 */
enum class SegmentType {
    /**
     * Reordering or inserting entries changes the encoded types 0 to 3.
     */
    CORE,
    DISCLOSED_VENDORS,
    ALLOWED_VENDORS,
    PUBLISHER_TC
}
