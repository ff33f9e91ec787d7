/*
 * Opens CategoryActivity with a category bean that has an id of 1 and the tag "Finance". It then
 * polls the adapter until at least one MelvodexForum item appears, and checks the forum names and
 * the action bar title.
 */
package com.syledor.tapatalkpro.directory.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.bean.InterestTagBean;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** A directory category opened from explore lists the forums the directory files under it. */
@RunWith(RobolectricTestRunner.class)
public class CategoryActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @Test
    public void aCategoryListsItsForums() throws Exception {
        InterestTagBean finance = new InterestTagBean();
        finance.setFirstId(1);
        finance.setFirstTag("Finance");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CategoryActivity.class).putExtra("category", finance);
        CategoryActivity activity = Robolectric.buildActivity(CategoryActivity.class, intent).setup().get();

        List<String> names = new ArrayList<>();
        // Makes up to 100 passes of 50 ms, about five seconds, because the forums load off the
        // main thread. Each idle delivers posted results, and the loop stops at the first pass
        // that finds a name.
        for (int i = 0; i < 100 && names.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The adapter holds items of mixed types; only MelvodexForum items count.
            for (Object item : activity.adapter.getItems()) {
                if (item instanceof MelvodexForum) names.add(((MelvodexForum) item).getName());
            }
        }
        // A one-element list prints as "[Early Retirement]", so this also asserts that exactly one
        // forum is listed; if nothing loaded, the output is "[]".
        assertEquals("[Early Retirement]", names.toString());
        assertEquals("Finance", activity.getSupportActionBar().getTitle().toString());
    }
}
