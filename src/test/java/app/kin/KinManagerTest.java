package app.kin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.account.sync.TaskContextHolder;
import app.account.sync.UserTasksAction;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.post.data.Task;
import app.status.UserSession;

import com.kin.ecosystem.Kin;
import com.zhy.http.okhttp.builder.PostFormBuilder;

import java.math.BigDecimal;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Call;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rx.Emitter;
import rx.Observable;
import stubs.server.StandIns;

/** Kin reward tasks: listed by the vendor API's stand-in, finished through KinManager over the Kin SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class KinManagerTest {

    @Rule
    public final StandIns standIns = new StandIns();

    public static JSONObject post(String url, String... params) {
        PostFormBuilder builder = new PostFormBuilder().url(url);
        for (int i = 0; i < params.length; i += 2) builder.addParams(params[i], params[i + 1]);
        JSONObject[] answer = new JSONObject[1];
        builder.build().syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new JsonObjectCallback() {
            @Override
            public void onResponse(Object response) {
                answer[0] = (JSONObject) response;
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
        return answer[0];
    }

    /** Signs the demo account in, as the app keeps it, with Kin not started and an empty Kin wallet. */
    public static void signIn() throws Exception {
        KinManager.INSTANCE.reset();
        Kin.balance = BigDecimal.ZERO;
        // AppUtils.md5Hex("demo123"), as the app sends the password
        JSONObject account = ApiResponse.parse(post("https://sso.community.example/v2/signin", "email", "demo@forumapp.example",
                "password", "62cc2d8b4bf2d8728120d052163a77df")).data;
        UserSession.getInstance().saveAccount(account, true);
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @SuppressWarnings("unchecked")
    public static List<Task> tasks() {
        Context context = RuntimeEnvironment.getApplication();
        return (List<Task>) Observable.create(new UserTasksAction(new TaskContextHolder(context)), Emitter.BackpressureMode.BUFFER)
                .toBlocking().first();
    }

    @Before
    public void setUp() throws Exception {
        signIn();
    }

    @Test
    public void aFinishedTaskPaysItsRewardIntoTheKinWallet() throws Exception {
        Task task = tasks().get(1);
        assertEquals("new_topic", task.getAction());
        assertEquals(0, task.getCurrentNumber());

        // Before Kin has started the claim waits; the start (register JWT, login, wallet) runs it.
        KinManager.INSTANCE.claimOffer(task);
        KinManager.INSTANCE.startKin(null);
        await(() -> KinManager.INSTANCE.getBalance().getAmount().intValue() == 20 && !KinManager.INSTANCE.isClaiming(task.getTaskId()));

        assertEquals(new BigDecimal(20), KinManager.INSTANCE.getBalance().getAmount());
        // finish_task was reported: the vendor lists the task as done and won't pay it again.
        Task done = tasks().get(1);
        assertEquals(done.getTargetNumber(), done.getCurrentNumber());
        // and the wallet's address was registered with the vendor
        assertEquals(Kin.getPublicAddress(), UserSession.getInstance().getPrefs().getString("kin_wallet_public_address", ""));
    }
}
