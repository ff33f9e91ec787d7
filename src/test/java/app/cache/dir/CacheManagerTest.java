/*
 * Exercises CacheManager's put and get through both with() and getInstance(). A list stored with
 * -1 seconds is kept, and a second put under the same key replaces it. A value stored with 0
 * seconds reads back as null, and so does a key that was never stored.
 */
package app.cache.dir;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {

    @Test
    public void searchHistoryKeptForeverComesBackAndReplacing() {
        Context context = RuntimeEnvironment.getApplication();
        CacheManager.with(context).put("subforum_search_history_v1", new ArrayList<>(Arrays.asList("cats")), -1);
        // Same key again: the later two-element list replaces the one-element list.
        CacheManager.with(context).put("subforum_search_history_v1", new ArrayList<>(Arrays.asList("cats", "dogs")), -1);

        assertEquals(Arrays.asList("cats", "dogs"), CacheManager.getInstance(context).get("subforum_search_history_v1"));
    }

    @Test
    public void valueOutlivingItsSecondsIsGone() {
        Context context = RuntimeEnvironment.getApplication();
        // A lifetime of 0 seconds means the value has already expired when it is read back.
        CacheManager.getInstance(context).put("cache_onboarding_key_v3", "forums", 0);

        assertNull(CacheManager.getInstance(context).get("cache_onboarding_key_v3"));
        assertNull(CacheManager.getInstance(context).getString("missing"));
    }
}
