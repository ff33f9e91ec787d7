package app.kin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import app.account.sync.TaskContextHolder;
import app.account.sync.UserTasksAction;
import app.network.request.ApiResponse;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;
import app.post.data.Task;
import app.status.UserSession;
import app.ui.KinTaskDialog;

import com.kin.ecosystem.Kin;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.dialog.KinOpenFrom;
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
import org.robolectric.Robolectric;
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

    /** The register task, finished from its task dialog (as a notification or the marketplace opens it). */
    @Test
    public void aFinishedTaskPaysItsRewardIntoTheKinWallet() throws Exception {
        Task task = tasks().get(0);
        assertEquals("register", task.getAction());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        KinTaskDialog dialog = new KinTaskDialog(host, task, KinOpenFrom.OPEN_FROM_NOTIFICATION);
        dialog.show();
        // Kin starts (register JWT, login, wallet), then the earn JWT is paid and finish_task reported.
        dialog.findViewById(R.id.button).performClick();
        await(() -> KinManager.INSTANCE.getBalance().getAmount().intValue() == 50 && !KinManager.INSTANCE.isClaiming("1"));

        assertEquals(new BigDecimal(50), KinManager.INSTANCE.getBalance().getAmount());
        JSONObject wallet = ApiResponse.parse(post("https://apis.forum.example/api/user/get_user_wallet", "au_id", String.valueOf(UserSession.getInstance().getAuId()),
                "token", UserSession.getInstance().getToken(), "return_history", "1")).data;
        assertEquals("Sign up", wallet.getJSONArray("gp_history").getJSONObject(0).getString("details"));
        assertEquals(Kin.getPublicAddress(), UserSession.getInstance().getPrefs().getString("kin_wallet_public_address", ""));
    }

    /** A claim made before Kin has started waits for the start; a task once paid is not paid again. */
    @Test
    public void aClaimWaitsForKinAndATaskIsPaidOnce() throws Exception {
        Task task = tasks().get(1);
        KinManager.INSTANCE.claimOffer(task);
        KinManager.INSTANCE.startKin(null);
        await(() -> KinManager.INSTANCE.getBalance().getAmount().intValue() == 20 && !KinManager.INSTANCE.isClaiming("2"));
        assertEquals(new BigDecimal(20), KinManager.INSTANCE.getBalance().getAmount());
        Task done = tasks().get(1);
        assertEquals(done.getTargetNumber(), done.getCurrentNumber());

        // The JWT server refuses a second earn JWT: the claim ends and can be tried again, and nothing is paid.
        KinManager.INSTANCE.claimOffer(task);
        await(() -> !KinManager.INSTANCE.isClaiming("2"));
        assertFalse(KinManager.INSTANCE.isClaiming("2"));
        assertEquals(new BigDecimal(20), KinManager.INSTANCE.getBalance().getAmount());
    }
}
