/*
 * Checks that PollDraftStore reads a poll draft back from the "poll_draft" shared preferences only
 * for the forum the draft was saved under, and that an unsubmitted or cleared draft is not
 * submitted. Each test first writes the preferences directly through saveDraft, then builds the
 * store over the same application context.
 */
package poll.create;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PollDraftStoreTest {
    /** Writes a draft the way CreatePollActivity saves one. */
    private static Context saveDraft(boolean submit) {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor editor = context.getSharedPreferences("poll_draft", 0).edit();
        editor.putInt("forumId", 7);
        editor.putBoolean("submit", submit);
        editor.putString("subject", "Best editor?");
        editor.putInt("item_size", 2);
        editor.putInt("time_length", 3);
        editor.putString("item_0", "vim");
        editor.putString("item_1", "emacs");
        editor.apply();
        return context;
    }

    @Test
    public void draftIsReadBackOnlyForItsOwnForum() {
        PollDraftStore store = new PollDraftStore(saveDraft(true), 7);
        assertEquals(Arrays.asList("vim", "emacs"), store.loadOptions(7));
        assertEquals("Best editor?", store.loadSubject(7));
        assertEquals(3, store.loadTimeLength(7));
        assertTrue(store.isSubmitted());

        // Forum 8 is not the draft's forumId of 7, so each load gives its empty value: an empty
        // list, an empty string and 0.
        assertEquals(Collections.emptyList(), store.loadOptions(8));
        assertEquals("", store.loadSubject(8));
        assertEquals(0, store.loadTimeLength(8));
    }

    @Test
    public void clearedOrUnsubmittedDraftIsNotSubmitted() {
        PollDraftStore store = new PollDraftStore(saveDraft(false), 7);
        assertFalse(store.isSubmitted());
        // Saving again with submit true makes the draft submitted before clearDraft, so the
        // assertion after it shows that clearing resets the flag, not the earlier false save.
        saveDraft(true);
        store.clearDraft();
        assertFalse(store.isSubmitted());
        assertEquals("", store.loadSubject(7));
    }
}
