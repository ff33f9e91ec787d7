/*
 * Checks TokenStore's preference layout. A token is stored under its forum id as the key, with the
 * value "millis,token". An empty token removes the key, and ids of 0 or below write nothing.
 */
package app.cache2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TokenStoreTest {

    @Test
    public void tokenIsStoredWithItsTimeAndAnEmptyTokenDeletesIt() {
        long before = System.currentTimeMillis();
        TokenStore.saveToken(12, "abc");
        // The split limit of 2 keeps a token that itself contains commas whole in stored[1].
        String[] stored = TokenStore.getPreferences().getString("12", "").split(",", 2);
        assertEquals("abc", stored[1]);
        // The saved time is taken during the save, so it cannot be earlier than the time read just
        // before it.
        assertTrue(Long.parseLong(stored[0]) >= before);

        TokenStore.saveToken(12, "");
        assertFalse(TokenStore.getPreferences().contains("12"));
    }

    @Test
    public void nonPositiveForumIdIsIgnored() {
        TokenStore.saveToken(0, "abc");
        TokenStore.saveToken(-3, "abc");
        SharedPreferences prefs = TokenStore.getPreferences();
        // Robolectric starts each test with empty preferences, so an empty map shows that neither
        // call wrote anything.
        assertTrue(prefs.getAll().isEmpty());
    }
}
