package app.forum.follow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityUtilsTest {

    /** Attachments get the forum's cookies only on its own host; Referer is scheme://host. */
    @Test
    public void urlParts() {
        assertEquals("www.community.example", ActivityUtils.getDomain("https://www.community.example/forums/index.php"));
        assertEquals("https://www.community.example", ActivityUtils.getOrigin("https://www.community.example/forums/"));
        // A string that can't be parsed gives "", not null or an exception.
        assertEquals("", ActivityUtils.getOrigin("not a url"));
    }

    /** A second send within the interval is a repeat; after it, a send goes through again. */
    @Test
    public void repeatClicks() {
        // lastClickTime is static, so it is reset here to keep the first call from counting as a
        // repeat.
        ActivityUtils.lastClickTime = 0;
        SystemClock.setCurrentTimeMillis(100_000);
        assertFalse(ActivityUtils.isRepeatClick(3000));
        SystemClock.setCurrentTimeMillis(101_000);
        // 1,000 ms after the first send, within 3,000.
        assertTrue(ActivityUtils.isRepeatClick(3000));
        SystemClock.setCurrentTimeMillis(104_500);
        // 3,500 ms after the repeat and 4,500 ms after the first send: past 3,000 either way.
        assertFalse(ActivityUtils.isRepeatClick(3000));
    }

    /** Sign-up and password forms refuse blank fields and malformed addresses. */
    @Test
    public void formChecks() {
        // A field of spaces counts as empty.
        assertTrue(ActivityUtils.isAnyEmpty("secret", "  "));
        assertFalse(ActivityUtils.isAnyEmpty("secret", "again"));
        // Spaces around the address are accepted.
        assertTrue(ActivityUtils.isValidEmail(" someone@mail.example "));
        assertFalse(ActivityUtils.isValidEmail("someone@"));
    }
}
