/*
 * Unit tests of static helpers in ViewGroupUtilsApi14. They cover list comparison that ignores
 * order, light or dark classification of hex colour strings, and TextView setters that leave the
 * view unchanged for blank or null input. Robolectric is used so a real TextView can be built.
 */
package androidx.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewGroupUtilsApi14Test {

    /** The vendor list is stored again only when the ids differ as sets. */
    @Test
    public void listsDifferOnlyByContent() {
        // Same elements in a different order count as equal; an extra element (201) or a swapped
        // element at the same size (202) counts as a difference.
        assertFalse(ViewGroupUtilsApi14.listsDiffer(Arrays.asList(1, 2, 3), Arrays.asList(3, 1, 2)));
        assertTrue(ViewGroupUtilsApi14.listsDiffer(Arrays.asList(1, 2), Arrays.asList(1, 2, 4)));
        assertTrue(ViewGroupUtilsApi14.listsDiffer(Arrays.asList(1, 2), Arrays.asList(1, 3)));
    }

    /** Light header colours get dark status bar icons; a bad colour throws for the caller to catch. */
    @Test
    public void lightColours() {
        assertTrue(ViewGroupUtilsApi14.isLightColor("#FFFFFF"));
        assertFalse(ViewGroupUtilsApi14.isLightColor("#202020"));
        // If isLightColor returns, the AssertionError fails the test. AssertionError is not an
        // IllegalArgumentException, so the catch below does not swallow it.
        try {
            ViewGroupUtilsApi14.isLightColor("not a colour");
            throw new AssertionError("expected IllegalArgumentException");
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Blank colours and null texts keep what the view has; icon names map through the icon table. */
    @Test
    public void blankValuesKeepTheView() {
        TextView view = new TextView(RuntimeEnvironment.getApplication());
        view.setText("kept");
        view.setTextColor(Color.RED);
        // A whitespace-only colour and a null text both leave the red colour and the "kept" text
        // in place; a real hex string then takes effect.
        ViewGroupUtilsApi14.setTextColor(view, " ");
        ViewGroupUtilsApi14.setText(view, null);
        assertEquals(Color.RED, view.getCurrentTextColor());
        assertEquals("kept", view.getText().toString());
        ViewGroupUtilsApi14.setTextColor(view, "#0000FF");
        assertEquals(Color.BLUE, view.getCurrentTextColor());

        // Compound drawable index 0 is the left slot and index 2 the right; "no_icon" leaves its
        // slot empty.
        ViewGroupUtilsApi14.setIcons(view, "arrow_left", "no_icon");
        assertNotNull(view.getCompoundDrawables()[0]);
        assertNull(view.getCompoundDrawables()[2]);
    }
}
