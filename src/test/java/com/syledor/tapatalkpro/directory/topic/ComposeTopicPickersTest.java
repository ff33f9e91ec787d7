/*
 * Robolectric tests of how a new topic's forum and subforum are chosen. From a bare host activity,
 * ComposeLauncher.startCompose does one of three things: it opens
 * GroupSearchSubforumToComposeTopicActivity for a result, it starts CreateTopicActivity straight
 * away for a forum with a lite subforum id, or it shows a toast for a banned account. Each test
 * first puts the guest forum into ForumCache and logs in through ForumCalls. The helpers lay a
 * RecyclerView out so a row can be clicked by adapter position, and read the started intents from
 * Robolectric's activity shadow. Where the outcome depends on the server's reply, tests wait with
 * idleUntil.
 */
package com.syledor.tapatalkpro.directory.topic;

import static stubs.server.ForumCalls.idleUntil;
import stubs.server.ForumCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.account.ForumLoginRequest;
import app.forum.cache.ForumCache;
import app.util.ForumStatusCache2;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.activity.forum.newtopic.CreateTopicActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;

import stubs.server.StandIns;

/** Choosing the forum and subforum a new topic goes to, against the forum's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ComposeTopicPickersTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private final Context context = RuntimeEnvironment.getApplication();

    private ForumStatus login(String user, String password) {
        // The forum returned for a guest goes into ForumCache as its only entry before logging in,
        // and the logged-in ForumStatus is returned.
        ForumCache.InstanceHolder.INSTANCE.cacheForums(new ArrayList<>(Collections.singletonList(ForumCalls.guest().melvodexForum)));
        return ForumCalls.login(user, password);
    }

    private static TreeSet<String> names(List<Object> items) {
        TreeSet<String> names = new TreeSet<>();
        // Only Subforum items count, and the TreeSet sorts them and drops duplicates. This makes a
        // comparison such as "[Early Retirement, General, Introductions]" independent of the
        // adapter's order.
        for (Object item : items) if (item instanceof Subforum) names.add(((Subforum) item).getName());
        return names;
    }

    /** The next screen of that class the app started (a test's late stray starts are passed over). */
    private static Intent started(Activity activity, Class<?> screen) {
        // Each call to getNextStartedActivity removes an intent from the shadow's queue, so any
        // intents skipped here are gone. The result is null once the queue is empty without a
        // match.
        for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
            if (screen.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    /**
     * A 480x1600 layout binds the rows that fit. For a position outside that area
     * findViewHolderForAdapterPosition returns null, and the click on the next line would throw.
     */
    private static void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private GroupSearchSubforumToComposeTopicActivity openSubforumPicker(ForumStatus status) {
        // A plain activity is the host only so that the picker's start can be read from its
        // shadow.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.startCompose(host, status, false);
        // The picker is started for a result, so it comes from the for-result queue rather than
        // getNextStartedActivity.
        Intent started = shadowOf(host).getNextStartedActivityForResult().intent;
        GroupSearchSubforumToComposeTopicActivity picker =
                Robolectric.buildActivity(GroupSearchSubforumToComposeTopicActivity.class, started).setup().get();
        // The picker is handed back only after its three subforums have arrived from the server.
        idleUntil(() -> names(picker.adapter.getItems()).size() == 3);
        return picker;
    }

    @Test
    public void theEditorOpensForThePickedSubforum() {
        GroupSearchSubforumToComposeTopicActivity picker = openSubforumPicker(login("demo", "demo123"));
        assertEquals("[Early Retirement, General, Introductions]", names(picker.adapter.getItems()).toString());
        List<Object> items = picker.adapter.getItems();
        int introductions = 0;
        while (!"Introductions".equals(((Subforum) items.get(introductions)).getName())) introductions++;
        tapRow(picker.getRecyclerView(), introductions);
        // The first tap does not start the editor at once, so the test polls until a for-result
        // start appears.
        idleUntil(() -> shadowOf(picker).peekNextStartedActivityForResult() != null);
        Intent editor = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(CreateTopicActivity.class.getName(), editor.getComponent().getClassName());
        // Introductions has subforum id "2" in forum 1 on the server's data.
        assertEquals("2", editor.getStringExtra("subforum_id"));
        assertEquals(1, editor.getIntExtra("melvodex_forum_id", 0));

        // Picked again, its kept permission opens the editor at once and takes the spinner down.
        tapRow(picker.getRecyclerView(), introductions);
        // No idling here: the second tap has to start the editor synchronously.
        assertEquals("2", shadowOf(picker).getNextStartedActivityForResult().intent.getStringExtra("subforum_id"));
        assertFalse(picker.progressDialog.isShowing());
    }

    @Test
    public void aForumIsPickedFromTheAppsForums() {
        login("demo", "demo123");
        TKSelectForumToComposeTopicActivity select =
                Robolectric.buildActivity(TKSelectForumToComposeTopicActivity.class).setup().get();
        // The adapter is ready once it has exactly one group and that group's forum is filled in.
        idleUntil(() -> select.adapter.groups.size() == 1 && select.adapter.groups.get(0).forum != null);
        // Row 0 is the forum, then its followed subforums; the last row is its "search subforums" footer.
        tapRow(select.recyclerView, select.recyclerView.getAdapter().getItemCount() - 1);
        Intent[] picker = new Intent[1];
        // started() drains the queue, so assigning inside the condition keeps a match from an
        // earlier round. The one-element array exists because a lambda cannot assign a local
        // variable.
        idleUntil(() -> picker[0] != null || (picker[0] = started(select, GroupSearchSubforumToComposeTopicActivity.class)) != null);
        assertEquals(1, picker[0].getIntExtra("melvodex_forum_id", 0));
    }

    @Test
    public void aLiteModeForumOpensTheEditorWithoutAPicker() {
        ForumStatus demo = login("demo", "demo123");
        // Giving the forum a lite subforum id ("3") makes startCompose skip the picker.
        demo.setLiteSubforumId("3");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.startCompose(host, demo, false);
        Intent started = started(host, CreateTopicActivity.class);
        // The editor is started directly, not for a result, and with compose_channel 1.
        assertEquals(1, started.getIntExtra("compose_channel", 0));
    }

    @Test
    public void typingNarrowsTheSubforumsOffered() {
        GroupSearchSubforumToComposeTopicActivity picker = openSubforumPicker(login("demo", "demo123"));
        picker.searchEdit.setText("intro");
        idleUntil(() -> {
            // Each round moves the looper clock on by 250 ms, so a delayed filter run after the
            // text change can happen before the list is checked.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
            return "[Introductions]".equals(names(picker.adapter.getItems()).toString());
        });
    }

    @Test
    public void anAccountThatMayNotPostIsToldSoAndNothingOpens() {
        ForumStatus demo = login("demo", "demo123");
        // Marking the account as "banned" should stop it from composing.
        demo.setUserType("banned");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        GroupSearchSubforumToComposeTopicActivity.ComposeLauncher.startCompose(host, demo, false);
        // Nothing is started. The next idle lets the toast with the permission message appear.
        assertNull(shadowOf(host).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(host.getString(com.melvodex.iap.R.string.compose_cannotpost_noenough_permission), ShadowToast.getTextOfLatestToast());
    }
}
