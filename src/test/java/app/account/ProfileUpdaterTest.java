/*
 * Runs the profile update end to end against the servers of the StandIns rule. update() starts
 * ProfileUpdater's asynchronous call and pumps the main looper until its callback fires. signIn()
 * posts the sign-in form synchronously and parses the JSON answer. The order in the test matters:
 * the guest update must run before saveAccount fills the session, or it would no longer be a
 * guest.
 */
package app.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.status.UserSession;

import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/**
 * The account's profile update as the app sends it (ProfileUpdater, with the session's au_id and
 * token from RequestParams) against the vendor API's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileUpdaterTest {

    /**
     * The rule supplies the servers that this test's requests reach, in place of the vendor API.
     */
    @Rule
    public final StandIns standIns = new StandIns();

    private ApiResponse update(String username) throws Exception {
        // One-element arrays let the lambda store its results, since a lambda may only capture
        // effectively final locals.
        ApiResponse[] result = new ApiResponse[1];
        boolean[] done = new boolean[1];
        HashMap<String, String> fields = new HashMap<>();
        fields.put("username", username);
        new ProfileUpdater(RuntimeEnvironment.getApplication()).updateProfile(fields, response -> {
            result[0] = response;
            done[0] = true;
        });
        // Polls at most 500 times with 20 ms sleeps, about 10 s in all. Each pass idles the main
        // looper so callbacks posted there run, and the loop stops as soon as done is set.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here rather than handing a null result back to the caller.
        assertTrue(done[0]);
        return result[0];
    }

    private ApiResponse signIn(String name) {
        JSONObject[] answer = new JSONObject[1];
        new PostFormBuilder().url("https://sso.community.example/v2/signin").addParams(name.contains("@") ? "email" : "username", name)
                // AppUtils.md5Hex("demo123"), as the app sends the password
                .addParams("password", "629ecde99b6124eda55916d7ee4a0ae8").build()
                .syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new JsonObjectCallback() {
                    @Override
                    public void onResponse(Object response) {
                        answer[0] = (JSONObject) response;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
        return ApiResponse.parse(answer[0]);
    }

    @Test
    public void theSignedInAccountIsRenamedAndAGuestIsRefused() throws Exception {
        // No account has been saved yet, so this request goes out as a guest's.
        assertFalse(update("nobody").success);

        // The session as a sign-in leaves it (AccountSignInHelper saves the answer's data).
        UserSession.getInstance().saveAccount(signIn("demo@forumapp.example").data, true);
        ApiResponse renamed = update("early_saver");
        assertTrue(renamed.success);
        assertEquals("early_saver", renamed.data.getString("username"));
        // A fresh sign-in under the new name, with the same password, answers with the renamed
        // user, so the server kept the change.
        assertEquals("early_saver", signIn("early_saver").data.getString("username"));
    }
}
