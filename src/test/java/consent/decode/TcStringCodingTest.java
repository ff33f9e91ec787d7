/*
 * Round-trips TC strings: a builder is filled with fixed values, its core segment bits and any
 * publisher segment bits are encoded by ConsentEncoder and joined with dots, and ConsentDecoder
 * parses the result back. The assertions read decoded getters as well as raw bits at fixed
 * offsets, so they pin the bit layout and not just the round trip. Further tests hand-build a
 * disclosed-vendors segment and feed a missing field, an oversized value, an unknown segment type
 * and non-base64 text.
 */
package consent.decode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import app.consent.sdk.decode.ConsentEncoder;
import app.consent.text.TimestampConfig;
import com.selmemex.mobilesdk.encoding.NotInitializedException;
import com.selmemex.mobilesdk.tcstring.core.PublisherRestrictionEntry;
import consent.model.PublisherTCEntry;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;
import org.junit.Test;
import tcstring.core.TcCoreSegment;

/** The TC string's coding: the builder's bit layout read back through the decoder's fixed offsets. */
public class TcStringCodingTest {

    /**
     * Set equality ignores the implementation, so these HashSets compare equal to the TreeSets and
     * decoded sets they are checked against.
     */
    private static Set<Integer> ids(Integer... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }

    /**
     * Inclusive on both ends: range(1, 400) holds 400 ids.
     */
    private static Set<Integer> range(int from, int to) {
        Set<Integer> set = new TreeSet<>();
        for (int i = from; i <= to; i++) set.add(i);
        return set;
    }

    /**
     * Wraps epoch milliseconds in the TimestampConfig that the builder's timestamp setters take.
     */
    private static TimestampConfig at(long millis) {
        TimestampConfig t = new TimestampConfig();
        t.setTimestamp(millis);
        return t;
    }

    /** A builder filled the way Consent.getTcStringData fills it. */
    private static TcStringBuilder builder(Set<Integer> vendors, Set<Integer> legIntVendors) {
        TcStringBuilder b = new TcStringBuilder();
        // The times have millisecond tails so that the round trip shows the cut: 1_700_000_500_987
        // ms comes back as 1_700_000_500_900.
        b.setConsentRecordCreated(at(1_700_000_000_123L));
        b.setConsentRecordLastUpdated(at(1_700_000_500_987L));
        b.setCmpId(3);
        b.setCmpVersion(1);
        b.setConsentScreenId(2);
        b.setConsentLanguage("EN");
        b.setVendorListVersion(140);
        b.setTcfPolicyVersion(2);
        b.setServiceSpecific(true);
        b.setUseNonStandardStacks(false);
        // In the TCF v2 core layout special features take 12 bits and purposes 24, so ids 12 and
        // 24 exercise the last bit of each field.
        b.setSpecialFeaturesOptIn(ids(1, 12));
        b.setPurposesConsent(ids(1, 3, 24));
        b.setPurposesLiTransparency(ids(2, 7));
        b.setPurposeOneTreatment(false);
        b.setPublisherCountryCode("DE");
        b.setVendorsBitField(vendors);
        b.setVendorLegIntsBitField(legIntVendors);
        b.setPublisherRestrictions(Collections.emptySet());
        return b;
    }

    /** Builds, encodes as the SDK saves it and decodes the string again. */
    private static ConsentPayload roundTrip(TcStringBuilder b) {
        ConsentPayload built = b.build();
        ConsentEncoder encoder = new ConsentEncoder();
        // Only the core segment's bits are encoded first; a publisher segment, when built, follows
        // after a dot, the separator the decoder splits on.
        String tcString = encoder.invoke(((TcCoreSegment) built.getCoreSegment()).getBits().toByteArray());
        if (built.getPublisherSegment() != null) {
            tcString += "." + encoder.invoke(built.getPublisherSegment().getBits().toByteArray());
        }
        // The encoded text must use the URL-safe base64 alphabet without padding, so no '=', '+'
        // or '/' may appear.
        assertFalse(tcString.contains("=") || tcString.contains("+") || tcString.contains("/"));
        return new ConsentDecoder().decode(tcString);
    }

    @Test
    public void coreFieldsAndBitFieldVendorsSurviveTheString() {
        ConsentPayload payload = roundTrip(builder(ids(1, 3, 5), ids(2)));
        TcCoreSegment core = (TcCoreSegment) payload.getCoreSegment();

        // Raw reads: bits 0-5 hold the version field, 2; bits 78-89 hold the CMP id, 3; bits
        // 108-119 hold two six-bit letters, EN.
        assertEquals(2, core.getBits().getInt(0, 6));
        assertEquals(3, core.getBits().getInt(78, 12));
        assertEquals("EN", core.getBits().getSixBitString(108, 12));
        // timestamps keep deciseconds
        assertEquals(1_700_000_500_900L, core.getUpdated().getTimestamp());
        assertEquals(ids(1, 12), core.getSpecialFeatureOptIns());
        assertEquals(ids(1, 3, 24), core.getPurposesConsent());
        assertEquals(ids(2, 7), core.getPurposesLegitimateInterest());
        assertEquals("DE", core.getPublisherCountryCode());
        // Bit 229 is the vendor encoding flag; with only ids 1, 3 and 5 it stays false, meaning a
        // bit field was written.
        assertFalse(core.getBits().getBoolean(229));
        assertEquals(ids(1, 3, 5), core.getVendorsConsent());
        assertEquals(ids(2), core.getVendorLegitimateInterests());
        assertTrue(core.getPublisherRestrictions().isEmpty());
        // No optional segments were set, so both come back null rather than empty.
        assertNull(payload.getFirstOptionalSegment());
        assertNull(payload.getPublisherSegment());
    }

    @Test
    public void longVendorRunsAreRangeEncodedAndTheSectionsAfterThemStillLineUp() {
        // A run of 400 ids plus a lone 1000 is far shorter as ranges than as a 1000-bit field,
        // which is why bit 229 is expected true below.
        Set<Integer> vendors = range(1, 400);
        vendors.add(1000);
        Set<Integer> legInt = range(10, 300);
        TcStringBuilder b = builder(vendors, legInt);
        // One restriction entry whose id set 5, 6, 7, 9 holds a run and a single id adds a section
        // after the legitimate-interest vendors, so reading it back intact shows the earlier
        // sections' lengths were counted right.
        b.setPublisherRestrictions(Collections.singleton(
                new PublisherRestrictionEntry(2, 1, new TreeSet<>(Arrays.asList(5, 6, 7, 9)))));
        TcCoreSegment core = (TcCoreSegment) roundTrip(b).getCoreSegment();

        // After the flag at 229 come a 12-bit entry count of 2, then 1-400 as a range (1 flag bit
        // plus two 16-bit ids, 33) and 1000 as a single (1 plus 16, 17), so the
        // legitimate-interest vendors start at 292.
        assertTrue(core.getBits().getBoolean(229));
        // 12-bit count, then a 33-bit range and a 17-bit single id
        assertEquals(230 + 12 + 33 + 17, core.getVendorLegitimateInterestStart());
        assertEquals(vendors, core.getVendorsConsent());
        assertEquals(legInt, core.getVendorLegitimateInterests());
        assertEquals(Collections.singleton(new PublisherRestrictionEntry(2, 1, ids(5, 6, 7, 9))),
                core.getPublisherRestrictions());
    }

    @Test
    public void publisherSegmentKeepsPurposesAndCustomPurposesApart() {
        // The publisher entry's custom ids 1 and 3 reuse values of its standard purposes, so
        // reading either list from the wrong offset would show up.
        TcStringBuilder b = builder(ids(4), Collections.emptySet());
        b.setPublisherTcSegment(new PublisherTCEntry(ids(1, 24), ids(3), 3, ids(1, 3), ids(2)));
        ConsentPayload payload = roundTrip(b);

        assertEquals(ids(1, 24), payload.getPublisherSegment().readPurposes());
        assertEquals(ids(3), payload.getPublisherSegment().readLegIntPurposes());
        assertEquals(3, payload.getPublisherSegment().readNumOfCustomPurposes());
        assertEquals(ids(1, 3), payload.getPublisherSegment().readCustomPurposes());
        assertEquals(ids(2), payload.getPublisherSegment().readCustomLegIntPurposes());
        // The empty legitimate-interest vendor set still decodes empty with a publisher segment
        // after the core.
        assertTrue(((TcCoreSegment) payload.getCoreSegment()).getVendorLegitimateInterests().isEmpty());
    }

    @Test
    public void disclosedVendorsSegmentIsReadFromItsType() {
        // type 1, max vendor id 6, bit field: vendors 2 and 6
        BitBuffer bits = new BitBuffer(new byte[4]);
        // Bits 0-2 hold type 1 and bits 3-18 the max vendor id 6; bit 19, the range flag, stays
        // clear, and the field counts from bit 20 as vendor 1, so bits 21 and 25 are vendors 2 and
        // 6.
        bits.putInt(0, 3, 1);
        bits.putInt(3, 16, 6);
        bits.setBit(21);
        bits.setBit(25);
        // A freshly built core is enough here, since only its bits are encoded.
        TcCoreSegment core = (TcCoreSegment) builder(ids(1), ids(1)).build().getCoreSegment();
        ConsentEncoder encoder = new ConsentEncoder();
        ConsentPayload payload = new ConsentDecoder().decode(
                encoder.invoke(core.getBits().toByteArray()) + "." + encoder.invoke(bits.toByteArray()));

        assertEquals(ids(2, 6), payload.getFirstOptionalSegment().getDisclosedVendors());
        // Only one optional segment follows the core, so the second slot stays null.
        assertNull(payload.getSecondOptionalSegment());
    }

    @Test
    public void badInputIsRefused() {
        TcStringBuilder missing = builder(ids(1), ids(1));
        // Clearing the language makes build throw NotInitializedException naming that field.
        missing.setConsentLanguage(null);
        NotInitializedException e = assertThrows(NotInitializedException.class, missing::build);
        assertEquals("ConsentLanguage is not initialized!", e.getMessage());

        TcStringBuilder tooBig = builder(ids(1), ids(1));
        // 4096 needs 13 bits, one more than the 12-bit CMP id field holds (at most 4095), so build
        // refuses it.
        tooBig.setCmpId(4096);
        assertThrows(IllegalArgumentException.class, tooBig::build);

        BitBuffer unknown = new BitBuffer(new byte[1]);
        // Type 6 in the first three bits is not a known segment type, so decode refuses the string
        // that appends it.
        unknown.putInt(0, 3, 6);
        String core = new ConsentEncoder().invoke(
                ((TcCoreSegment) builder(ids(1), ids(1)).build().getCoreSegment()).getBits().toByteArray());
        assertThrows(IllegalArgumentException.class,
                () -> new ConsentDecoder().decode(core + "." + new ConsentEncoder().invoke(unknown.toByteArray())));
        // '*' is outside the base64 alphabet, so the string is refused.
        assertThrows(IllegalArgumentException.class, () -> new ConsentDecoder().decode("not*base64"));
    }
}
