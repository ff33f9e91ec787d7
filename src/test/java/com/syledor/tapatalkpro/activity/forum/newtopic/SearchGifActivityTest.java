/*
 * Opens GIF search from a compose screen, lets its network request fail, then feeds the screen one
 * GIF and carries the tap's result back to the editor by hand. The failure comes from the JVM's
 * https proxy system properties, which the @After method clears so later tests connect directly.
 * The result is handed to the editor with receiveResult, matched to the intent the editor started.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static stubs.server.ForumCalls.idleUntil;
import static stubs.server.ForumCalls.login;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.forum.newtopic.prefix.ImageItemData;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;

import java.net.ServerSocket;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.server.StandIns;

/**
 * GIF search opened from the compose screen's GIF action. The GIF client's host is fixed in the
 * SDK, so here its request is refused (a closed loopback port stands as its proxy) and the
 * screen shows its failure; a GIF the screen shows and the user taps goes back to the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchGifActivityTest {

    @Rule
    public final StandIns standIns = new StandIns();

    @After
    public void dropProxy() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void theGifActionOpensTheSearchWhoseFailureShowsRetryAndAPickedGifReachesTheEditor() throws Exception {
        // Binding port 0 takes a free port, and the try block closes the socket before the
        // property is used, so the proxy port has no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("https.proxyPort", String.valueOf(closed.getLocalPort()));
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        ForumStatus demo = login("demo", "demo123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        UserBean admin = new UserBean();
        admin.setForumUsername("admin");
        Intent compose = new Intent(RuntimeEnvironment.getApplication(), CreateMessageActivity.class)
                .putExtra("melvodex_forum_id", demo.getId()).putExtra("extra_channel", 3).putExtra("extra_user", admin);
        CreateMessageActivity editor = Robolectric.buildActivity(CreateMessageActivity.class, compose).setup().get();

        CreateMessageActivity.handleToolbarAction(editor, "action_gif");
        Intent opened = shadowOf(editor).getNextStartedActivityForResult().intent;
        ActivityController<SearchGifActivity> controller = Robolectric.buildActivity(SearchGifActivity.class, opened).setup();
        SearchGifActivity search = controller.get();
        // The request fails asynchronously; the test waits for the retry view to appear and then
        // finds the adapter empty.
        idleUntil(() -> search.retryView.getVisibility() == View.VISIBLE);
        assertEquals(0, search.adapter.getItemCount());

        search.showGifs(Arrays.asList(new ImageItemData("http://gifs.example/cat/200w.gif", "http://gifs.example/cat/giphy.gif", 100, 80, 100, 80)));
        // Measuring and laying out the list at 480 by 800 makes it create the view for item 0,
        // which the click needs.
        search.recyclerView.measure(0, 0);
        search.recyclerView.layout(0, 0, 480, 800);
        search.recyclerView.getChildAt(0).performClick();
        shadowOf(editor).receiveResult(opened, Activity.RESULT_OK, shadowOf(search).getResultIntent());
        // The editor's attachment text wraps the second URL passed to ImageItemData in [img] tags,
        // not the first.
        assertEquals("[img]http://gifs.example/cat/giphy.gif[/img]", editor.attachAdapter.items.get(0).getBbcode());
        controller.destroy();
    }
}
