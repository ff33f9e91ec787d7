/*
 * Drives AvatarUploader's upload of a sign-up form and checks what its callback receives. With the
 * StandIns rule active, the first sign-up succeeds and returns the new account. A second sign-up
 * with the same email is refused in the response body. Once the HttpClients.PROPERTY setting is
 * cleared, the upload reports failure with a null response. The signUp helper blocks on a latch
 * until the callback fires, so each call is synchronous for the test.
 */
package app.forum.tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.network.request.HttpClients;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/**
 * A sign-up posted as AccountSignInHelper posts it with an avatar: AvatarUploader opens the URL
 * itself, so it is moved to the stand-in by the same host setting as the OkHttp clients.
 */
@RunWith(RobolectricTestRunner.class)
public class AvatarUploaderTest {

    @Rule
    public final StandIns standIns = new StandIns();

    private Object[] signUp(String email) throws Exception {
        HashMap<String, Object> params = new HashMap<>();
        params.put("username", "saver");
        params.put("email", email);
        params.put("password", "0123456789abcdef0123456789abcdef");
        Object[] result = new Object[2];
        // The latch makes signUp wait for the callback, and the 20-second await fails the test
        // instead of hanging if the callback never fires.
        CountDownLatch done = new CountDownLatch(1);
        AvatarUploader.UploaderHolder.holder.upload(RuntimeEnvironment.getApplication(),
                "https://sso.forumhub.example/v2/register", params, null, 0, (success, response) -> {
                    result[0] = success;
                    result[1] = response;
                    done.countDown();
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        return result;
    }

    @Test
    public void signUpReachesTheStandInAndNothingElse() throws Exception {
        Object[] result = signUp("saver@mail.example");
        assertEquals(true, result[0]);
        JSONObject answer = new JSONObject((String) result[1]);
        assertTrue(answer.getBoolean("status"));
        assertEquals("saver", answer.getJSONObject("data").getString("username"));
        // The same email a second time still completes the HTTP call, but the JSON body's status
        // is false.
        assertFalse(new JSONObject((String) signUp("saver@mail.example")[1]).getBoolean("status"));

        // Without the property the request is not sent, so the callback gets success false and a
        // null response instead of an answer.
        System.clearProperty(HttpClients.PROPERTY);
        result = signUp("other@mail.example");
        assertEquals(false, result[0]);
        assertNull(result[1]);
    }
}
