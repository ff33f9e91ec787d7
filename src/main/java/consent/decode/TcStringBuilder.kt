/*
 * Builds a TC String core segment, and an optional publisher segment, as bit buffers. Callers set
 * the public fields and then call build, which throws NotInitializedException for the first
 * required field it finds null; only publisherTcSegment may stay null. build sizes the byte array
 * from the vendor and restriction encodings, then writes each field in a fixed order at a running
 * bit offset. It wraps the buffers in a TcCoreSegment and a ConsentBitReader and returns them in a
 * ConsentPayload whose two optional segments are null.
 */
package consent.decode

import app.consent.text.BitVectorEncoder
import app.consent.text.TimestampConfig
import app.consent.text.VendorRangeCodec
import com.selmemex.mobilesdk.encoding.NotInitializedException
import com.selmemex.mobilesdk.encoding.SegmentType
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry
import consent.model.ConsentBitReader
import consent.model.PublisherTCEntry
import tcstring.core.TcCoreSegment

@Suppress("MemberVisibilityCanBePrivate", "unused")
internal class TcStringBuilder {
    /**
     * Every field starts null, and build reads each one once.
     */
    var consentRecordCreated: TimestampConfig? = null
    var consentRecordLastUpdated: TimestampConfig? = null
    var cmpId: Int? = null
    var cmpVersion: Int? = null
    var consentScreenId: Int? = null
    var consentLanguage: String? = null
    var vendorListVersion: Int? = null
    var tcfPolicyVersion: Int? = null
    var isServiceSpecific: Boolean? = null
    var useNonStandardStacks: Boolean? = null
    /**
     * The sets hold 1-based ids: id i goes to bit i-1 of its field. Ids outside 1..12 for the
     * special features, or outside 1..24 for the two purpose sets, are ignored.
     */
    var specialFeaturesOptIn: Set<Int>? = null
    var purposesConsent: Set<Int>? = null
    var purposesLiTransparency: Set<Int>? = null
    var purposeOneTreatment: Boolean? = null
    var publisherCountryCode: String? = null
    var vendorsBitField: Set<Int>? = null
    var vendorLegIntsBitField: Set<Int>? = null
    var publisherRestrictions: Set<PublisherRestrictionEntry>? = null
    var publisherTcSegment: PublisherTCEntry? = null

    /**
     * Assembles the final [ConsentPayload] object containing the core, publisher, and optional segments.
     */
    fun build(): ConsentPayload {
        val createdValue = consentRecordCreated
            ?: throw NotInitializedException("ConsentRecordCreated is not initialized!")
        val updatedValue = consentRecordLastUpdated
            ?: throw NotInitializedException("ConsentRecordLastUpdated is not initialized!")
        val language = consentLanguage
            ?: throw NotInitializedException("ConsentLanguage is not initialized!")
        val cmpIdValue = cmpId
            ?: throw NotInitializedException("cmpID is not initialized!")
        val cmpVersionValue = cmpVersion
            ?: throw NotInitializedException("cmpVersion is not initialized!")
        val consentScreenIdValue = consentScreenId
            ?: throw NotInitializedException("consentScreenID is not initialized!")
        val vendorListVersionValue = vendorListVersion
            ?: throw NotInitializedException("vendorListVersion is not initialized!")
        val policyVersionValue = tcfPolicyVersion
            ?: throw NotInitializedException("tcfPolicyVersion is not initialized!")
        val nonStandardStacksValue = useNonStandardStacks
            ?: throw NotInitializedException("useNonStandardStacks is not initialized!")
        val specialFeaturesValue = specialFeaturesOptIn
            ?: throw NotInitializedException("specialFeaturesOptIn is not initialized!")
        val purposesConsentValue = purposesConsent
            ?: throw NotInitializedException("purposesConsent is not initialized!")
        val purposesLITransparencyValue = purposesLiTransparency
            ?: throw NotInitializedException("purposesLITransparency is not initialized!")
        val serviceSpecificValue = isServiceSpecific
            ?: throw NotInitializedException("isServiceSpecific is not initialized!")
        val purposeOneTreatmentValue = purposeOneTreatment
            ?: throw NotInitializedException("purposeOneTreatment is not initialized!")
        val publisherCC = publisherCountryCode
            ?: throw NotInitializedException("publisherCountryCode is not initialized!")
        val vendorsValue = vendorsBitField
            ?: throw NotInitializedException("vendorsBitField is not initialized!")
        val vendorLegIntsValue = vendorLegIntsBitField
            ?: throw NotInitializedException("vendorLegIntsBitField is not initialized!")
        val publisherRestrictionsValue = publisherRestrictions
            ?: throw NotInitializedException("pubRestrictions is not initialized!")

        // --- Pre-calculate sizes for range encoding ---
        val vendorsRanges = VendorRangeCodec.toRanges(vendorsValue)
        // The ranges are computed once and used both for sizing and for writing below.
        val vendorLiRanges = VendorRangeCodec.toRanges(vendorLegIntsValue)

        // These lengths only size the buffer; the bits actually written come from writeRanges or
        // writeBitField further down.
        val vendorsBitFieldLength = BitVectorEncoder.bitFieldLength(vendorsValue, vendorsRanges)
        val vendorLiBitFieldLength = BitVectorEncoder.bitFieldLength(vendorLegIntsValue, vendorLiRanges)

        // all the lengths of pub restrictions ranges
        val pubRestrictionsLength = publisherRestrictionsValue.sumOf { entry ->
            val vendorIDs = entry?.vendors ?: emptySet()
            // Each restriction costs 8 bits (6 for the purpose, 2 for the type) plus its ranges,
            // and the 12-bit count is added once. For example, two entries with 20 and 30 range
            // bits give 28 + 38 + 12 = 78 bits.
            val vendorRanges = VendorRangeCodec.toRanges(vendorIDs)
            BitVectorEncoder.rangesBitLength(vendorRanges) + 8
        } + 12


        // The 230 covers the fixed header: 213 bits from the leading 6-bit field through the
        // country code, plus 16 for the max vendor id and 1 for the encoding flag. The 16 + 1 is
        // the same pair for the legitimate-interest vendors.
        val totalLength = 230 + vendorsBitFieldLength + 16 + 1 + vendorLiBitFieldLength + pubRestrictionsLength
        // Rounds bits up to whole bytes: 300 bits give 37 + 1 = 38 bytes, and 296 give exactly 37.
        val finalLength = totalLength / 8 + if (totalLength % 8 != 0) 1 else 0
        val bBuffer = BitBuffer(ByteArray(finalLength))

        // The first 6 bits hold the constant 2. Each later write advances bitOffset by its width,
        // so the order of these calls fixes the layout.
        bBuffer.putInt(0, 6, 2)
        var bitOffset = 6
        bBuffer.putTimestamp(bitOffset, 36, createdValue)
        bitOffset += 36
        bBuffer.putTimestamp(bitOffset, 36, updatedValue)
        bitOffset += 36
        bBuffer.putInt(bitOffset, 12, cmpIdValue)
        bitOffset += 12
        bBuffer.putInt(bitOffset, 12, cmpVersionValue)
        bitOffset += 12
        bBuffer.putInt(bitOffset, 6, consentScreenIdValue)
        bitOffset += 6
        bBuffer.putString(bitOffset, 12, language)
        bitOffset += 12
        bBuffer.putInt(bitOffset, 12, vendorListVersionValue)
        bitOffset += 12
        bBuffer.putInt(bitOffset, 6, policyVersionValue)
        bitOffset += 6
        // Each boolean takes one bit, set for true and cleared for false.
        if (serviceSpecificValue) {
            bBuffer.setBit(bitOffset)
        } else {
            bBuffer.clearBit(bitOffset)
        }
        bitOffset += 1

        if (nonStandardStacksValue) {
            bBuffer.setBit(bitOffset)
        } else {
            bBuffer.clearBit(bitOffset)
        }
        bitOffset += 1
        // Each of the 12 bits is set or cleared explicitly, so no earlier buffer content can leak
        // through.
        for (i in 1..12) {
            if (i in specialFeaturesValue) {
                bBuffer.setBit(bitOffset + i - 1)
            } else {
                bBuffer.clearBit(bitOffset + i - 1)
            }
        }
        bitOffset += 12
        for (i in 1..24) {
            if (i in purposesConsentValue) {
                bBuffer.setBit(bitOffset + i - 1)
            } else {
                bBuffer.clearBit(bitOffset + i - 1)
            }
        }
        bitOffset += 24
        for (i in 1..24) {
            if (i in purposesLITransparencyValue) {
                bBuffer.setBit(bitOffset + i - 1)
            } else {
                bBuffer.clearBit(bitOffset + i - 1)
            }
        }
        bitOffset += 24
        if (purposeOneTreatmentValue) {
            bBuffer.setBit(bitOffset)
        } else {
            bBuffer.clearBit(bitOffset)
        }
        bitOffset += 1
        bBuffer.putString(bitOffset, 12, publisherCC)
        bitOffset += 12

        // An empty vendor set writes 0 as the maximum id.
        val maxVendorId = vendorsValue.maxOrNull() ?: 0
        bBuffer.putInt(bitOffset, 16, maxVendorId)
        bitOffset += 16
        var legMaxVendorId: Int
        // When firstVendorMismatch returns 1, the flag bit is set and the vendors follow as
        // ranges; otherwise the flag is cleared and a bit field follows. The writer's return value
        // becomes the offset for the next field.
        if (VendorRangeCodec.firstVendorMismatch(vendorsValue, vendorsBitFieldLength) == 1) {
            bBuffer.setBit(bitOffset)
            bitOffset += 1
            bitOffset = BitVectorEncoder.writeRanges(bBuffer, bitOffset, vendorsRanges)
        } else {
            bBuffer.clearBit(bitOffset)
            bitOffset += 1
            bitOffset = BitVectorEncoder.writeBitField(bBuffer, bitOffset, vendorsValue)
        }


        // The legitimate-interest vendors repeat the same max-id, flag and body layout.
        legMaxVendorId = vendorLegIntsValue.maxOrNull() ?: 0
        bBuffer.putInt(bitOffset, 16, legMaxVendorId)
        bitOffset += 16

        if (VendorRangeCodec.firstVendorMismatch(vendorLegIntsValue, vendorLiBitFieldLength) == 1) {
            bBuffer.setBit(bitOffset)
            bitOffset += 1
            bitOffset = BitVectorEncoder.writeRanges(bBuffer, bitOffset, vendorLiRanges)
        } else {
            bBuffer.clearBit(bitOffset)
            bitOffset += 1
            bitOffset = BitVectorEncoder.writeBitField(bBuffer, bitOffset, vendorLegIntsValue)
        }

        bBuffer.putInt(bitOffset, 12, publisherRestrictionsValue.size)
        bitOffset += 12

        // A null entry writes a 0 purpose, a 0 type and an empty range list, which matches the 8
        // bits plus empty ranges counted in the size.
        publisherRestrictionsValue.forEach { entry ->
            bBuffer.putInt(bitOffset, 6, entry?.purposeId ?: 0)
            bitOffset += 6
            bBuffer.putInt(bitOffset, 2, entry?.restrictionType ?: 0)
            bitOffset += 2
            val restrictionRanges = VendorRangeCodec.toRanges((entry?.vendors?.toSet() ?: emptySet()))
            bitOffset = BitVectorEncoder.writeRanges(bBuffer, bitOffset, restrictionRanges)
        }

        val coreSegment = TcCoreSegment(bBuffer)
        val pubSegment = publisherTcSegment?.let {
            // The publisher segment holds a 3-bit type, 24 purpose bits and 24 LI bits, a 6-bit
            // count at bit 51, then two bits per custom purpose from bit 57. For example, 3 custom
            // purposes give 63 bits, rounded up to 8 bytes.
            val sizeOfPubSegment = (it.numOfCustomPurposes * 2) + 57
            val bytes = ByteArray(sizeOfPubSegment / 8 + (if (sizeOfPubSegment % 8 != 0) 1 else 0))

            val bb = BitBuffer(bytes)

            // The type is the ordinal of SegmentType.PUBLISHER_TC, so reordering that enum changes
            // the encoded value.
            bb.putInt(0, 3, SegmentType.PUBLISHER_TC.ordinal)

            it.pubPurposes?.let { set ->
                for (i in 1..24) {
                    // The i + 2 places purpose 1 at bit 3, right after the type, and purpose 24 at
                    // bit 26. If the set is null, these bits are not written.
                    if (i in set) bb.setBit(i + 2) else bb.clearBit(i + 2)
                }
            }

            // write pub purposesLI
            it.pubPurposesLI?.let { set ->
                for (i in 1..24) {
                    // The i + 26 places LI purpose 1 at bit 27 and purpose 24 at bit 50.
                    if (i in set) bb.setBit(i + 26) else bb.clearBit(i + 26)
                }
            }

            // Bit 51 is the first bit after the two 24-bit fields; ptr then starts at 57, past the
            // 6-bit count.
            bb.putInt(50 + 1, 6, it.numOfCustomPurposes)
            var ptr = 50 + 7

            // write custom purposes consent
            it.pubCustomPurposes?.let { set ->
                for (i in 1..it.numOfCustomPurposes) {
                    // ptr advances one bit per custom purpose, so the LI bits begin where the
                    // consent bits end.
                    if (i in set) bb.setBit(ptr) else bb.clearBit(ptr)
                    ptr++
                }
            }

            // write custom purposes LI
            it.pubCustomPurposesLI?.let { set ->
                for (i in 1..it.numOfCustomPurposes) {
                    if (i in set) bb.setBit(ptr) else bb.clearBit(ptr)
                    ptr++
                }
            }

            ConsentBitReader(bb)
        }

        // Neither optional segment is produced here; both are passed as null.
        return ConsentPayload(coreSegment, null, null, pubSegment)
    }
}
