/*
 * Robolectric tests that log in against a StubServer started before each test, which the
 * HttpClients system property points the app's requests at, cleared and stopped after. The login
 * helper builds an initial ForumStatus for a forum object and runs ForumLoginRequest with an
 * Outcome as its listener; the other tests run ForumApiCall with that forum. Every call uses
 * CallMethod.SNC, and the assertions read the Outcome straight after the call returns, so the
 * listener has been called by then. Checks cover the stored login, the forum's error text, the API
 * level reported and an address where nothing answers.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import app.network.request.HttpClients;
import app.util.ForumApiCall;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StubServer;

/** Logging in to the forum stand-in over its XML-RPC API, as the app's login paths do. */
@RunWith(RobolectricTestRunner.class)
public class ForumLoginRequestTest {

    private StubServer server;
    private Context context;
    private MelvodexForum forum;

    /** What a login listener was told. */
    static class Outcome implements ForumLoginRequest.ForumLoginListener, ForumApiCall.ForumStatusListener {
        /**
         * Set only by onSuccess; error is set by either onError, and both stay null when no
         * callback comes.
         */
        ForumStatus status;
        String error;

        @Override
        public void onSuccess(ForumStatus forumStatus) {
            status = forumStatus;
        }

        @Override
        public void onError(int errorCode, String errorMessage, String ssoImageUrl) {
            error = errorMessage;
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            error = errorMessage;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = StubServer.start(0);
        System.setProperty(HttpClients.PROPERTY, server.address());
        context = RuntimeEnvironment.getApplication();
        forum = new MelvodexForum();
        forum.setId(7);
        forum.setUrl("https://www.community.example/forums");
    }

    @After
    public void tearDown() {
        // Cleared so that no later test inherits this server's address.
        System.clearProperty(HttpClients.PROPERTY);
        server.stop();
    }

    private Outcome login(String username, String password) {
        // A fresh status for the forum each time, so the tests share no login state.
        ForumStatus status = ForumStatus.initialForumStatus(context, forum, null);
        Outcome outcome = new Outcome();
        new ForumLoginRequest(context, status, MelvodexEngine.CallMethod.SNC)
                .login(username, password, false, false, true, outcome, null);
        return outcome;
    }

    @Test
    public void rightPasswordLogsInAndKeepsTheLogin() {
        Outcome outcome = login("demo", "demo123");
        assertNull(outcome.error);
        assertTrue(outcome.status.isLogin());
        // A successful login writes the user name, a non-empty user id and the password onto the
        // forum object.
        assertEquals("demo", forum.getUserName());
        assertFalse(forum.getUserId().isEmpty());
        assertEquals("demo123", forum.getPassword());
        // The static in-progress flag has to be back to false after a success as well as after a
        // failure.
        assertFalse(ForumLoginRequest.loginInProgress);
    }

    @Test
    public void wrongPasswordReportsTheForumsError() {
        Outcome outcome = login("demo", "nope");
        assertNull(outcome.status);
        assertEquals("Wrong username or password", outcome.error);
        // A rejected login stores no password on the forum.
        assertFalse(forum.hasPassword());
        assertFalse(ForumLoginRequest.loginInProgress);
    }

    @Test
    public void forumApiCallLoadsTheConfigAndLogsInWithTheStoredPassword() {
        forum.setUserName("demo");
        forum.setRawPassword("demo123");
        Outcome outcome = new Outcome();
        new ForumApiCall(context, forum, MelvodexEngine.CallMethod.SNC).execute(true, outcome);
        assertNull(outcome.error);
        assertTrue(outcome.status.isLogin());
        assertEquals(4, outcome.status.getApiLevel());
    }

    @Test
    public void anUnreachableForumReportsAnErrorInsteadOfAStatus() {
        // Points the client at loopback port 1, where the test expects no server to answer.
        System.setProperty(HttpClients.PROPERTY, "127.0.0.1:1");
        Outcome outcome = new Outcome();
        new ForumApiCall(context, forum, MelvodexEngine.CallMethod.SNC).execute(true, outcome);
        assertNull(outcome.status);
        // The failure has to arrive as a non-empty error message, not a null or blank one.
        assertFalse(outcome.error == null || outcome.error.isEmpty());
    }
}
