/*
 * Tests that a Configuration built from JSON bytes keeps the values it is given, fills every key
 * it lacks from the built-in defaults, and throws IllegalArgumentException for null bytes, text
 * that is not JSON, or values out of range. The shipped asset goes through the same byte-array
 * constructor that parse uses for inline JSON, so both kinds of input reach one parser. No test
 * shares state with another; each builds its own Configuration.
 */
package com.selmemex.mobilesdk.model.configuration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The consent SDK's configuration: parsed, completed from the built-in defaults, then checked. */
@RunWith(RobolectricTestRunner.class)
public class ConfigurationTest {

    /**
     * Encodes the JSON as UTF-8 so the inline cases reach the same byte-array constructor as the
     * asset read below.
     */
    private static Configuration parse(String json) {
        return new Configuration(json.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void fallbackFileThatTheAppShipsIsReadAndCompleted() throws Exception {
        // read as the app's consent setup reads it
        byte[] buffer;
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("tcf_fallback_configuration.json")) {
            buffer = new byte[in.available()];
            in.read(buffer);
        }
        Configuration configuration = new Configuration(buffer);

        assertEquals("YOUR_SELMEMEX_APP_ID", configuration.getAppId());
        // Vendor ids are compared as a set, so their order in the file does not matter, only which
        // ids are present.
        assertEquals(new HashSet<>(Arrays.asList(1, 2, 8)), configuration.getConsentDataConfig().getVendors());
        assertEquals("DE", configuration.getConsentDataConfig().getPublisherCC());
        // keys the file leaves out come from the defaults
        assertEquals("Accept All", configuration.getLocalization().getEn().getAcceptAll());
        assertTrue(configuration.getGeoTargeting().getCountries().contains("DE"));
        assertEquals(Long.valueOf(31536000), configuration.getRedisplayAfter().getAccept());
    }

    @Test
    public void givenValuesWinOverDefaultsEvenWhenEmpty() {
        // Only appId, cmpId, supportedLocales and vendors are given, so cmpVersion and
        // suppressUserInterface must come from the defaults: 77 is kept as given, while the absent
        // cmpVersion reads 0 and the absent flag reads false.
        Configuration configuration = parse("{\"appId\":\"\",\"cmpId\":77,\"supportedLocales\":[],"
                + "\"consentDataConfig\":{\"vendors\":[]}}");

        assertEquals("", configuration.getAppId());
        assertEquals(Integer.valueOf(77), configuration.getCmpId());
        assertTrue(configuration.getSupportedLocales().isEmpty());
        assertTrue(configuration.getConsentDataConfig().getVendors().isEmpty());
        assertEquals(Integer.valueOf(0), configuration.getCmpVersion());
        assertFalse(configuration.getSuppressUserInterface());
    }

    @Test
    public void invalidDataIsRefused() {
        // The constructor checks its input itself, so a bad configuration fails at construction,
        // before any getter runs.
        assertThrows(IllegalArgumentException.class, () -> new Configuration((byte[]) null));
        assertThrows(IllegalArgumentException.class, () -> parse("not json"));
        // vendor ids start at 1
        assertThrows(IllegalArgumentException.class, () -> parse("{\"consentDataConfig\":{\"vendors\":[0,4]}}"));
        // restriction types run from 0 to 3
        assertThrows(IllegalArgumentException.class, () -> parse("{\"consentDataConfig\":{\"vendors\":[4],"
                + "\"publisherRestrictions\":[{\"purposeId\":2,\"restrictionType\":5,\"restrictedVendors\":[4]}]}}"));
        // a consent data entry without vendors is not valid either
        assertThrows(IllegalArgumentException.class, () -> parse("{\"consentDataConfig\":{\"publisherCC\":\"DE\"}}"));
    }
}
