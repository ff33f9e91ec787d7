/*
 * Exercises MelvodexEngine, the forum's XML-RPC client, against a StubServer started on a free
 * port for each test. setUp points HttpClients.PROPERTY at that server and builds one ForumStatus
 * for forum 7, which every engine in the test shares; tearDown clears the property and stops the
 * server. call runs a method synchronously with a capturing Listener and checks that the response
 * names the method, so a test can chain login, posting, reading and searching over the same status
 * and its session cookie. String arguments go in as UTF-8 bytes through b, and byte-array results
 * are read back with text.
 */
package com.melvodex.base.network.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.network.request.AbstractEngineListener;
import app.network.request.HttpClients;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/**
 * The forum's XML-RPC client as the app builds it: a MelvodexEngine for a ForumStatus of the forum
 * at its placeholder URL, pointed at the forum stand-in on a loopback port by the forum.server
 * setting.
 */
@RunWith(RobolectricTestRunner.class)
public class MelvodexEngineTest {

    private StubServer server;
    private ForumStatus forumStatus;
    private Context context;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port; address gives the host and port in the form the
        // property expects.
        server = StubServer.start(0);
        System.setProperty(HttpClients.PROPERTY, server.address());
        context = RuntimeEnvironment.getApplication();
        MelvodexForum forum = new MelvodexForum();
        forum.setId(7);
        forum.setName("Early Retirement");
        forum.setUrl("https://www.community.example/forums");
        // Requests reach the stub only because of the property set above, and this forumStatus
        // carries the session cookie from one call to the next within a test.
        forumStatus = ForumStatus.initialForumStatus(context, forum, null);
    }

    @After
    public void tearDown() {
        System.clearProperty(HttpClients.PROPERTY);
        server.stop();
    }

    /** Keeps the last response the engine delivered. */
    static class Listener extends AbstractEngineListener {
        EngineResponse response;
        /**
         * Records the delivering thread so the async test can tell whether the callback ran on the
         * main thread.
         */
        Thread thread;

        @Override
        public void onEngineResponse(EngineResponse response) {
            this.response = response;
            thread = Thread.currentThread();
        }
    }

    private EngineResponse call(String method, Object... params) {
        Listener listener = new Listener();
        // Each call gets a new engine, and only the shared forumStatus keeps state between calls;
        // callSyncList has delivered to the listener by the time it returns, so the response is
        // read straight after.
        new MelvodexEngine(listener, forumStatus, context, null)
                .callSyncList(method, new ArrayList<>(Arrays.asList(params)));
        // The method name is the assertion message, so a failure names the call that got no
        // response; the method check also catches a response that belongs to another call.
        assertNotNull(method, listener.response);
        assertEquals(method, listener.response.getMethod());
        return listener.response;
    }

    /**
     * The forum methods take text as byte arrays, encoded here as UTF-8 to match how text decodes
     * the replies.
     */
    private static byte[] b(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    private static String text(Object o) {
        return new String((byte[]) o, StandardCharsets.UTF_8);
    }

    private static HashMap map(Object o) {
        return (HashMap) o;
    }

    @Test
    public void readsConfigLogsInListsReadsPostsAndSearches() {
        EngineResponse config = call("get_config");
        assertTrue(config.isSuccess());
        // is_open comes back from get_config as a Boolean, not as a "1" string.
        assertEquals(Boolean.TRUE, map(config.getResponse()).get("is_open"));

        EngineResponse login = call("login", b("demo"), b("demo123"), false, "1");
        assertTrue(login.isSuccess());
        assertEquals("demo", text(map(login.getResponse()).get("username")));
        // The session cookie that the forum set is kept on the status and sent with later calls.
        assertTrue(forumStatus.getCookie().contains("mobiquo_session="));

        EngineResponse created = call("new_topic", "3", b("Four percent rule"), b("Does it hold?"));
        assertTrue(created.getErrorMessage(), created.isSuccess());
        String topicId = (String) map(created.getResponse()).get("topic_id");

        // Asks forum 3 for topics 0 to 19; only the topic just created exists, so the length is 1.
        Object[] topics = (Object[]) map(call("get_topic", "3", 0, 19, "").getResponse()).get("topics");
        assertEquals(1, topics.length);
        assertEquals("Four percent rule", text(map(topics[0]).get("topic_title")));

        assertTrue(call("reply_post", "3", topicId, b(""), b("It did for me.")).isSuccess());
        // The thread holds the opening post and then the reply, so index 1 is the reply, written
        // by demo.
        Object[] posts = (Object[]) map(call("get_thread", topicId, 0, 19, true).getResponse()).get("posts");
        assertEquals(2, posts.length);
        assertEquals("It did for me.", text(map(posts[1]).get("post_content")));
        assertEquals("demo", text(map(posts[1]).get("post_author_name")));

        // The search matches the title word "percent" and returns the same topic_id that new_topic
        // gave.
        Object[] found = (Object[]) map(call("search_topic", b("percent"), 0, 19).getResponse()).get("topics");
        assertEquals(1, found.length);
        assertEquals(topicId, map(found[0]).get("topic_id"));
    }

    /** A page past the first asks for the range that its perPage gives, the keys in the app's order. */
    @Test
    public void aSecondPageOfASearchStartsAfterTheFirst() {
        call("login", b("demo"), b("demo123"), false, "1");
        call("new_topic", "3", b("Four percent rule"), b("Does it hold?"));
        call("new_topic", "3", b("Three percent rule"), b("Safer?"));
        // A LinkedHashMap keeps the keys in the order they are put, which is the order callSync
        // sends them in. With two topics matching "percent", page 2 at perPage 1 covers only the
        // second one, so exactly one topic comes back.
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("keywords", b("percent"));
        params.put("page", 2);
        params.put("perPage", 1);
        Listener listener = new Listener();
        new MelvodexEngine(listener, forumStatus, context, null)
                .callSync("search_topic", params, null, MelvodexEngine.PluginType.XML);
        assertEquals(1, ((Object[]) map(listener.response.getResponse()).get("topics")).length);
    }

    @Test
    public void wrongPasswordIsAFailureWithTheForumsText() {
        EngineResponse login = call("login", b("demo"), b("wrong"), false, "1");
        assertFalse(login.isSuccess());
        assertEquals("Wrong username or password", login.getErrorMessage());
        // A failed login sets no session cookie on the status, which leaves the cookie as the
        // empty string.
        assertEquals("", forumStatus.getCookie());
    }

    @Test
    public void faultIsAFailedResponse() {
        EngineResponse thread = call("get_thread", "99999", 0, 19, true);
        assertFalse(thread.isSuccess());
        // The call fails even though HTTP answered 200, because topic 99999 does not exist and the
        // forum answers with a fault, so success is judged from the XML-RPC body.
        assertEquals(200, thread.getResponseHttpStatusCode());
    }

    @Test
    public void unreachableForumIsAFailureNamingTheForum() throws Exception {
        int closedPort;
        // Binds a loopback port and closes the socket straight away, leaving a port that nothing
        // listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty(HttpClients.PROPERTY, "127.0.0.1:" + closedPort);
        EngineResponse config = call("get_config");
        assertFalse(config.isSuccess());
        // The error text names the forum, Early Retirement from setUp, so the message shows which
        // forum could not be reached.
        assertTrue(config.getErrorMessage(), config.getErrorMessage().contains("Early Retirement"));
    }

    @Test
    public void asyncCallIsDeliveredOnTheMainThread() throws Exception {
        Listener listener = new Listener();
        new MelvodexEngine(listener, forumStatus, context, null)
                .callAsyncList("get_forum", new ArrayList<>());
        // callAsyncList returns before the reply arrives. The loop makes up to 500 polls, 10 ms
        // apart, idling the main looper so a result posted there is delivered.
        for (int i = 0; i < 500 && listener.response == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(listener.response.getErrorMessage(), listener.response.isSuccess());
        // The test body runs on the main thread, so matching threads show the callback was posted
        // to the main looper.
        assertEquals(Thread.currentThread(), listener.thread);
        // get_forum is read as a stream into the forum's subforum rows.
        ArrayList<Subforum> subforums = (ArrayList<Subforum>) listener.response.getResponse(true);
        ArrayList<String> names = new ArrayList<>();
        for (Subforum subforum : subforums) {
            names.add(subforum.getName());
        }
        assertEquals(3, names.size());
        assertTrue(names.toString(), names.containsAll(Arrays.asList("General", "Introductions", "Early Retirement")));
    }
}
