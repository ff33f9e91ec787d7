/*
 * Measures a TKCollapsingableLinearLayout holding one fixed-size child to see when it clips to its
 * 100 px collapsing height. layoutWithContent builds the layout and its child, measure reports the
 * height at a width of 500 px with no height limit, and toggle flips the state between
 * measurements. The listener's record shows each state change it reports.
 */
package com.melvodex.postlib.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A long quote is clipped to the collapsing height only when it is clearly taller; a tap flips it. */
@RunWith(RobolectricTestRunner.class)
public class TKCollapsingableLinearLayoutTest {

    private static int measure(TKCollapsingableLinearLayout layout) {
        // An unspecified height spec lets the layout report the height it wants, which is where
        // any clipping shows.
        int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        layout.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), unspecified);
        return layout.getMeasuredHeight();
    }

    private static TKCollapsingableLinearLayout layoutWithContent(Activity activity, int contentHeight) {
        TKCollapsingableLinearLayout layout = new TKCollapsingableLinearLayout(activity, null);
        layout.setMaxHeightWhenCollapsing(100);
        View content = new View(activity);
        content.setLayoutParams(new LinearLayout.LayoutParams(500, contentHeight));
        layout.addView(content);
        return layout;
    }

    @Test
    public void tallContentIsClippedWhileCollapsingAndShownWholeAfterAToggle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TKCollapsingableLinearLayout layout = layoutWithContent(activity, 1000);
        List<Boolean> heard = new ArrayList<>();
        layout.setOnCollapsingListener(heard::add);

        // Before any toggle the 1000 px child is shown whole; the first toggle clips it to 100,
        // and the second restores 1000.
        assertEquals(1000, measure(layout));
        layout.toggle();
        assertEquals(100, measure(layout));
        layout.toggle();
        assertEquals(1000, measure(layout));
        // The listener reported three states although toggle ran only twice, and the first of them
        // is false.
        assertEquals(List.of(false, true, false), heard);
    }

    @Test
    public void contentWithinTheDeviationIsNotClipped() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The deviation comes from resources, so the boundary tested follows that dimen value.
        int deviation = activity.getResources().getDimensionPixelOffset(com.melvodex.postlib.R.dimen.quote_code_deviation);
        // At exactly 100 plus the deviation, the content stays whole after a toggle; at one pixel
        // more it is clipped to 100.
        TKCollapsingableLinearLayout layout = layoutWithContent(activity, 100 + deviation);
        layout.toggle();
        assertEquals(100 + deviation, measure(layout));
        layout = layoutWithContent(activity, 101 + deviation);
        layout.toggle();
        assertEquals(100, measure(layout));
    }
}
