/*
 * Opens CustomizationTabsActivity with forum id 1 and three tabs after caching a guest forum
 * status. The first test moves the last tab to the front, triggers menu item 77777 and reads the
 * stored order back from taborder_table. The second closes the tip, checks the stored preference,
 * and opens a second screen to see that its tip starts hidden.
 */
package com.syledor.tapatalkpro.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import app.cache2.PrefsUtil;
import app.database.TabOrderDbHelper;
import app.util.ForumStatusCache2;

import com.melvodex.base.forum.tab.CustomizationTabBean;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.ForumCalls;

/**
 * A forum's tabs reordered in CustomizationTabsActivity (its manifest entry, with the forum and its
 * tabs as extras): Done keeps the order shown, and the tip once closed stays closed.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomizationTabsActivityTest {

    /**
     * Only the id and name are set; the tests identify tabs by name.
     */
    private static CustomizationTabBean tab(int id, String name) {
        CustomizationTabBean tab = new CustomizationTabBean();
        tab.setTabId(id);
        tab.setTabName(name);
        return tab;
    }

    private static CustomizationTabsActivity open() {
        // An ArrayList is both Serializable, as putExtra needs, and modifiable, unlike the List.of
        // result it copies.
        ArrayList<CustomizationTabBean> tabs = new ArrayList<>(List.of(tab(1, "browse"), tab(2, "timeline"), tab(3, "subscribed")));
        return Robolectric.buildActivity(CustomizationTabsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomizationTabsActivity.class).putExtra("melvodex_forum_id", 1).putExtra("customtablist", tabs)).setup().get();
    }

    @Test
    public void doneKeepsTheOrderTheTabsWereMovedTo() throws Exception {
        // The cache is filled before open(), so the guest status is present when the screen is
        // created.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(ForumCalls.guest());
        CustomizationTabsActivity screen = open();
        // Three tabs go in, so three items are expected.
        assertEquals(3, screen.adapter.getItemCount());
        // The drag manager hands a drop to the adapter as a move.
        screen.adapter.onMoveItem(2, 0);
        // After menu item 77777, the screen must be finishing and the new order must be in the
        // database.
        shadowOf(screen).clickMenuItem(77777);
        assertTrue(screen.isFinishing());

        // A second helper on the same file name and version 2 reads what the screen stored.
        SQLiteDatabase db = new TabOrderDbHelper(screen, "forumtaborder.db", null, 2).getReadableDatabase();
        // The fid "1" matches the melvodex_forum_id extra; try-with-resources closes the cursor
        // even if an assertion fails.
        try (Cursor cursor = db.rawQuery("select extra from taborder_table where fid = ?", new String[]{"1"})) {
            assertTrue(cursor.moveToFirst());
            // The extra column holds a Java-serialized list of CustomizationTabBean objects.
            List<?> saved = (List<?>) new ObjectInputStream(new ByteArrayInputStream(cursor.getBlob(0))).readObject();
            List<String> names = new ArrayList<>();
            for (Object tab : saved) names.add(((CustomizationTabBean) tab).getTabName());
            // Moving position 2 to 0 in [browse, timeline, subscribed] gives [subscribed, browse,
            // timeline].
            assertEquals(List.of("subscribed", "browse", "timeline"), names);
        }
    }

    @Test
    public void theClosedTipStaysClosed() {
        ForumStatusCache2.SingletonHolder.INSTANCE.put(ForumCalls.guest());
        CustomizationTabsActivity screen = open();
        assertEquals(View.VISIBLE, screen.tipView.getVisibility());
        screen.tipView.c.performClick();
        // The default of true means a missing key counts as shown, so the assertion passes only if
        // false was written.
        assertFalse(PrefsUtil.getPerPrefs(screen).getBoolean("show_tip_for_customizationtab", true));
        // A newly opened screen reads the stored preference and starts with the tip gone.
        assertEquals(View.GONE, open().tipView.getVisibility());
    }
}
