/*
 * Unticks the auto-follow-topics switch through AutoFollowTopicListener and checks that the
 * account settings the server returns show AF_TOPIC as "0". signIn posts the sign-in form and
 * saveAccount stores its data in UserSession. That must come first, because savedSetting builds
 * its user-info URL from the session's au id. The change is saved asynchronously, so the test
 * polls the settings while idling the main looper.
 */
package app.settings.notify;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.CheckBoxPreference;

import app.account.HttpRequestHelper;
import app.forum.tasks.PushSettingsSaver;
import app.network.request.ApiResponse;
import app.network.request.BlogUrlBuilder;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.status.UserSession;

import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.StandIns;

/** An auto-follow switch of the notification settings, saved to the account on the vendor API's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AutoFollowSettingTest {

    @Rule
    public final StandIns standIns = new StandIns();

    /**
     * answer[0] is read straight after syncExecute, so the callback must have run by then; the
     * data object inside the answer is what saveAccount takes.
     */
    private static JSONObject signIn() throws Exception {
        JSONObject[] answer = new JSONObject[1];
        new PostFormBuilder().url("https://sso.community.example/v2/signin").addParams("email", "demo@forumapp.example")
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
        return answer[0].getJSONObject("data");
    }

    /** The account's settings as the account's info answers them. */
    private static String savedSetting(String key) {
        // Asks for the user info with only the last flag of buildUserInfoUrl true; the answer's
        // data.settings object holds the saved values, and optString reads a missing key as an
        // empty string.
        Object[] answer = new Object[1];
        String url = BlogUrlBuilder.buildUserInfoUrl(RuntimeEnvironment.getApplication(), UserSession.getInstance().getAuId(),
                false, false, false, false, true);
        new OkTkAjaxAction(RuntimeEnvironment.getApplication()).syncGetObject(url, new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object result) {
                answer[0] = result;
            }
        });
        return ApiResponse.parse(answer[0]).data.optJSONObject("settings").optString(key);
    }

    @Test
    public void unticking_autoFollowTopics_isSavedUnderItsKey() throws Exception {
        UserSession.getInstance().saveAccount(signIn(), true);
        NotificationSettingsFragment fragment = new NotificationSettingsFragment();
        // The fragment is created bare, with only autoFollowSettings set, and handed to the
        // listener as is.
        fragment.autoFollowSettings = new PushSettingsSaver(RuntimeEnvironment.getApplication());

        // false is the new checked value, which unticks the switch.
        new AutoFollowTopicListener(fragment).onPreferenceChange(new CheckBoxPreference(RuntimeEnvironment.getApplication()), false);

        String saved = "";
        // An empty result means not saved yet; the loop polls up to 250 times, 20 ms apart, about
        // 5 seconds, and the assertion then needs exactly "0".
        for (int i = 0; i < 250 && saved.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            saved = savedSetting("AF_TOPIC");
        }
        assertEquals("0", saved);
    }
}
