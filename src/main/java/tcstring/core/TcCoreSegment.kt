/*
 * Reads the fields of a TC string core segment straight out of a BitBuffer at fixed bit offsets.
 * Nothing is cached, so every property access decodes the bits again. Fixed-position fields come
 * first. The vendor consent section starts with a count at bit 213 and has variable length, so the
 * legitimate-interest vendor section and the publisher restrictions are found by adding up the
 * lengths of the sections before them. getVendorLegitimateInterestStart ties these together. When
 * a section uses range encoding, its length comes from decoding it and passing the ids and ranges
 * to BitVectorEncoder.bitFieldLength.
 */
package tcstring.core

import consent.decode.BitBuffer
import app.consent.text.BitVectorEncoder
import app.consent.text.TimestampConfig
import app.consent.text.VendorRangeCodec
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry

/**
 * Core segment of a TC string.
 */
class TcCoreSegment(val bits: BitBuffer) : TcSegment {

    /**
     * Purpose ids whose consent bit is set.
     */
    val purposesConsent: Set<Int>
        get() = hashSetOf<Int>().apply {
            val purposesConsentStart = 152
            val purposesConsentEnd = 176
            for (index in purposesConsentStart until purposesConsentEnd) {
                // Bit 152 maps to purpose 1 and bit 175 to purpose 24. Unset bits add nothing, so
                // an all-clear field yields an empty set.
                if (bits.getBoolean(index)) add(index - purposesConsentStart + 1)
            }
        }

    val purposesLegitimateInterest: Set<Int>
        get() = hashSetOf<Int>().apply {
            val purposeLITransparencyStart = 176
            val purposeLITransparencyEnd = 200
            for (index in purposeLITransparencyStart until purposeLITransparencyEnd) {
                // The same mapping over bits 176 to 199 gives ids 1 to 24.
                if (bits.getBoolean(index)) add(index - purposeLITransparencyStart + 1)
            }
        }

    /**
     * Special feature ids whose opt-in bit is set.
     */
    val specialFeatureOptIns: Set<Int>
        get() = hashSetOf<Int>().apply {
            val specialFeatureOptInsStart = 140
            val specialFeatureOptInsEnd = 152
            for (index in specialFeatureOptInsStart until specialFeatureOptInsEnd) {
                // Bits 140 to 151 give ids 1 to 12.
                if (bits.getBoolean(index)) add(index - specialFeatureOptInsStart + 1)
            }
        }

    /**
     * Publisher country code.
     */
    val publisherCountryCode: String
        get() {
            val pubCountryCodeStart = 201
            return bits.getSixBitString(pubCountryCodeStart, 12).uppercase()
        }

    val vendorLegitimateInterests: Set<Int>
        get() {
            val vendorLegitimateIntereststart = getVendorLegitimateInterestStart()
            val vendorLegitimateInterestEnd = vendorLegitimateIntereststart + 16

            // The section starts with a 16-bit count and one range flag, followed by either a bit
            // field of that many bits or range data. Example: start 300 and count 5 read bits 317
            // to 321, and a set bit 319 gives vendor 3.
            val numVendorLegitimateInterest = bits.getInt(vendorLegitimateIntereststart, 16)
            val vendorLengthBit = vendorLegitimateInterestEnd
            val startVendorConsentSectionBit = vendorLengthBit + 1

            return if (!bits.getBoolean(vendorLengthBit)) {
                val vendorConsents = hashSetOf<Int>()
                val endVendorConsentSectionBit = startVendorConsentSectionBit + numVendorLegitimateInterest
                for (i in startVendorConsentSectionBit until endVendorConsentSectionBit) {
                    if (bits.getBoolean(i)) vendorConsents.add(i - startVendorConsentSectionBit + 1)
                }
                vendorConsents
            } else {
                VendorRangeCodec.readVendorSet(startVendorConsentSectionBit, bits)
            }
        }

    val publisherRestrictions: Set<PublisherRestrictionEntry>
        get() {
            var bitOffset = getVendorLegitimateInterestStart() + 16

            val vendorLengthSectionIsRange = bits.getBoolean(bitOffset)
            // Skipping the legitimate-interest section needs its length. For a bit field that is
            // the count itself; with ranges it is recomputed from the decoded ids.
            val vendorLITotalLength = if (vendorLengthSectionIsRange) {
                val vendorLegitimateInterests = vendorLegitimateInterests
                val ranges = VendorRangeCodec.toRanges(vendorLegitimateInterests)

                BitVectorEncoder.bitFieldLength(vendorLegitimateInterests, ranges)
            } else {
                bits.getInt(getVendorLegitimateInterestStart(), 16)
            }

            // Steps past the 16-bit count, the flag and the section to land on the 12-bit
            // restriction count. A count of 0 leaves the outer loop empty and the result empty.
            bitOffset = getVendorLegitimateInterestStart() + 16 + 1 + vendorLITotalLength

            val numPubRestrictions = bits.getInt(bitOffset, 12)
            bitOffset += 12

            val publisherRestrictionSet = hashSetOf<PublisherRestrictionEntry>()
            // Each restriction holds a 6-bit purpose id, a 2-bit type and a 12-bit entry count.
            // Each entry is a range flag plus a 16-bit id, with a second 16-bit id when the flag
            // is set, so a single id takes 17 bits and a range 33.
            for (i in 1..numPubRestrictions) {
                val prId = bits.getInt(bitOffset, 6)
                bitOffset += 6

                val rType = bits.getInt(bitOffset, 2)
                bitOffset += 2

                val numPubVendors = bits.getInt(bitOffset, 12)
                bitOffset += 12

                val pubVendorConsent = mutableSetOf<Int>()
                for (j in 1..numPubVendors) {
                    val rangeBit = bits.getBoolean(bitOffset)
                    bitOffset++

                    val startOrOnlyVendorId = bits.getInt(bitOffset, 16)
                    bitOffset += 16

                    if (rangeBit) {
                        val endVendorId = bits.getInt(bitOffset, 16)
                        bitOffset += 16
                        // Adds every id from start to end inclusive. An end below the start adds
                        // nothing, and the set drops repeated ids.
                        for (k in startOrOnlyVendorId..endVendorId) {
                            pubVendorConsent.add(k)
                        }
                    } else {
                        pubVendorConsent.add(startOrOnlyVendorId)
                    }
                }

                publisherRestrictionSet.add(PublisherRestrictionEntry(prId, rType, pubVendorConsent))
            }
            return publisherRestrictionSet
        }

    val created: TimestampConfig
        get() = bits.getInstantFromEpoch(6, 36)

    /**
     * Returns the same value as updated, which is read from bit 42.
     */
    val lastUpdated: TimestampConfig
        get() = updated

    val cmpId: Int get() = bits.getInt(78, 12)

    val cmpVersion: Int get() = bits.getInt(90, 12)

    val consentScreen: Int get() = bits.getInt(102, 6)

    val consentLanguage: String get() = bits.getSixBitString(108, 12)

    val vendorListVersion: Int get() = bits.getInt(120, 12)

    val policyVersion: Int get() = bits.getInt(132, 6)

    val isServiceSpecific: Boolean get() = bits.getBoolean(138)

    val useNonStandardStacks: Boolean get() = bits.getBoolean(139)

    val purposeOneTreatment: Boolean get() = bits.getBoolean(200)

    val updated: TimestampConfig
        get() = bits.getInstantFromEpoch(42, 36)

    /**
     * Bit position right after the vendor consent section.
     */
    fun getVendorLegitimateInterestStart(): Int {
        // Bit 229 is the consent section's range flag, and the section itself starts at bit 230.
        val vendorLengthSectionIsRange = bits.getBoolean(229)
        val vendorLITotalLength = if (vendorLengthSectionIsRange) {
            // In the range case the consent set is decoded and its encoded length re-derived.
            // vendorsConsent reads only fixed offsets, so this does not recurse.
            val vendorsConsent = vendorsConsent
            val vendorsConsentRange = VendorRangeCodec.toRanges(vendorsConsent)
            BitVectorEncoder.bitFieldLength(vendorsConsent, vendorsConsentRange)
        } else {
            // For a bit field the section length is the 16-bit max vendor id at bit 213. Example:
            // a max id of 10 makes this return 240.
            bits.getInt(213, 16)
        }
        return vendorLITotalLength + 230
    }

    val vendorsConsent: Set<Int>
        get() {
            val vendorConsentsRangeBit = 229
            val vendorConsentEnd = 230
            val vendorConsentEndBit = 230
            val maxVendorIdBit = 213

            val isRangeEncoding = bits.getBoolean(vendorConsentsRangeBit)
            return if (!isRangeEncoding) {
                val vendorConsents = hashSetOf<Int>()
                val maxVendorId = bits.getInt(maxVendorIdBit, 16)
                for (i in vendorConsentEnd until (vendorConsentEndBit + maxVendorId)) {
                    // Bit 230 maps to vendor 1. Example: a max id of 3 reads bits 230 to 232, and
                    // a set bit 231 gives vendor 2.
                    if (bits.getBoolean(i)) vendorConsents.add(i - vendorConsentEndBit + 1)
                }
                vendorConsents
            } else {
                VendorRangeCodec.readVendorSet(vendorConsentEnd, bits)
            }
        }
}
