package consent.model

import consent.decode.BitBuffer

/**
 * Reads publisher segment fields at fixed bit positions of the buffer. Each call reads from bits
 * again, and nothing is cached between calls.
 */
class ConsentBitReader(
    val bits: BitBuffer
) {

    // Returns a set of purpose IDs (1-based) that are enabled (bit set to 1).
    // positions 3-26. Corresponds to purposes 1-24.
    fun readPurposes(): Set<Int> {
        val purposes = HashSet<Int>()
        // Bit 3 maps to purpose 1 and bit 26 to purpose 24, so the ID is pos minus 2.
        for (pos in 3..26) {
            if (bits.readBit(pos)) {
                val purposeId = pos - 3 + 1  // purpose IDs are 1-24
                purposes.add(purposeId)
            }
        }
        return purposes
    }

    // Returns a set of legitimate interest purpose IDs that are enabled.
    // Bits 27-50. Corresponds to purposes 1-24.
    fun readLegIntPurposes(): Set<Int> {
        val legIntPurposes = HashSet<Int>()
        for (pos in 27..50) {
            if (bits.readBit(pos)) {
                val purposeId = pos - 27 + 1
                legIntPurposes.add(purposeId)
            }
        }
        return legIntPurposes
    }

    // Reads the number of custom purposes from bits 51-56 (6 bits).
    fun readNumOfCustomPurposes(): Int {
        // Six bits cap the count at 63. A count of zero leaves both custom sets empty.
        return bits.readInt(51, 6)
    }

    // Returns a set of custom purpose IDs (1-based).
    // The bitfield starts at bit 57 and has one bit per custom purpose.
    fun readCustomPurposes(): Set<Int> {
        val customPurposes = HashSet<Int>()
        val startBit = 57
        val count = readNumOfCustomPurposes()
        for (i in 0 until count) {
            if (bits.readBit(startBit + i)) {
                customPurposes.add(i + 1)
            }
        }
        return customPurposes
    }

    // Returns a set of custom legitimate interest purpose IDs (1-based).
    // This bitfield follows the custom purposes consent bitfield:
    // purposes consent range [57, 57+count), leg int range [57+count, 57+2*count).
    fun readCustomLegIntPurposes(): Set<Int> {
        val customLegIntPurposes = HashSet<Int>()
        val startBit = 57
        val count = readNumOfCustomPurposes()
        // With count 5, consent bits are 57 to 61 and the legitimate interest bits start at 62.
        val startBitLegInt = startBit + count

        for (i in 0 until count) {
            if (bits.readBit(startBitLegInt + i)) {
                customLegIntPurposes.add(i + 1)
            }
        }
        return customLegIntPurposes
    }
}
