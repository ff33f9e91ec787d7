/*
 * Checks the on-device stores for a forum's session cookies and for its cached config under
 * Robolectric. saveCookies writes a ForumCookiesCache under the key that ForumCookieStore derives
 * from the context, forum URL and user, back-dated by age milliseconds. The tests read entries
 * back with getForumCookiesData, check expiry and removal through ForumCookieStore.exists, and
 * clear one forum's entries. The last test round-trips a ForumConfig through ForumHelper's cache
 * for the forum with id 1.
 */
package com.melvodex.base.cache.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.cache.dir.ForumCookieStore;
import app.forum.follow.ForumHelper;

import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.model.MelvodexForum;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumCookiesCacheTest {
    private static final String FORUM = "https://www.community.example/forums";

    /** Saves a forum user's session cookies the way a login keeps them (30 minutes). */
    private static String saveCookies(Context context, String url, String user, long age) {
        String key = ForumCookieStore.getCookieKey(context, url, user);
        ForumCookiesCache cache = new ForumCookiesCache();
        // writeTime is back-dated by age so that expiry can be tested without waiting: with
        // saveForTime at 1800000 ms, age 0 is fresh and age 1800000 is already at the limit.
        cache.writeTime = System.currentTimeMillis() - age;
        cache.saveForTime = 1800000L;
        cache.cookies = new HashMap<>();
        cache.cookies.put("sid", user + "-session");
        ForumCookieStore.save(key, cache);
        return key;
    }

    @Test
    public void savedCookiesComeBackForTheirForumUserOnly() {
        Context context = RuntimeEnvironment.getApplication();
        String key = saveCookies(context, FORUM, "alice", 0);

        assertEquals("alice-session", ForumCookiesCache.getForumCookiesData(key).cookies.get("sid"));
        // The same forum with a different user gives a different key, and a key with nothing saved
        // reads as null.
        assertNull(ForumCookiesCache.getForumCookiesData(ForumCookieStore.getCookieKey(context, FORUM, "bob")));
    }

    @Test
    public void staleCookiesAreDroppedFromTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        String key = saveCookies(context, FORUM, "alice", 1800000L);

        // Saved 1800000 ms ago, the entry is expired, so reading it returns null and also removes
        // it from the store, as the exists check then shows.
        assertNull(ForumCookiesCache.getForumCookiesData(key));
        assertFalse(ForumCookieStore.exists(key));
    }

    @Test
    public void clearingAForumsCookiesLeavesOtherForums() {
        Context context = RuntimeEnvironment.getApplication();
        String alice = saveCookies(context, FORUM, "alice", 0);
        String bob = saveCookies(context, FORUM, "bob", 0);
        String other = saveCookies(context, "https://other.example/board", "alice", 0);

        // clearForumCookies takes only the URL, so it has to remove every user's key for that
        // forum while keys under other URLs survive.
        ForumCookieStore.clearForumCookies(context, FORUM);

        assertFalse(ForumCookieStore.exists(alice));
        assertFalse(ForumCookieStore.exists(bob));
        assertTrue(ForumCookieStore.exists(other));
    }

    /** A forum's config kept on the device comes back with its last flags, also without emotion types. */
    @Test
    public void aCachedForumConfigKeepsItsLastFlags() {
        Context context = RuntimeEnvironment.getApplication();
        HashMap<String, Object> answer = new HashMap<>();
        answer.put("json_support", "1");
        answer.put("remove_avatar", "1");
        // The config expires a minute from now, so getCachedForumConfig must still return it; the
        // answer map holds only the two flags, as "1" strings, and no emotion types.
        ForumHelper.cacheForumConfig(context, ForumConfig.parse(context, 1, answer), System.currentTimeMillis() + 60000);

        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        ForumConfig cached = ForumHelper.getCachedForumConfig(context, forum);
        assertTrue(cached.isJsonSupport());
        assertTrue(cached.isCanRemoveAvatar());
    }
}
