package stubs.server;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import app.account.ForumLoginRequest;
import app.network.request.EngineListener;
import app.util.ForumApiCall;
import app.util.ForumStatusCache2;

import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Tests' calls to the forum's stand-in: a signed-in forum status, a raw call, a wait on the main looper. */
public final class ForumCalls {

    private ForumCalls() {
    }

    /** The stand-in's forum (id 1) before anyone signs in. */
    public static ForumStatus guest() {
        MelvodexForum forum = new MelvodexForum();
        forum.setId(1);
        forum.setUrl("https://www.community.example/forums");
        return ForumStatus.initialForumStatus(RuntimeEnvironment.getApplication(), forum, null);
    }

    /** A status logged in as the user, kept where the forum screens find it. */
    public static ForumStatus login(String user, String password) {
        Context context = RuntimeEnvironment.getApplication();
        // A one-slot array lets the listener hand the status out. It stays null if onSuccess has
        // not run when login returns.
        ForumStatus[] status = new ForumStatus[1];
        new ForumLoginRequest(context, guest(), MelvodexEngine.CallMethod.SNC)
                .login(user, password, false, false, true, new ForumLoginRequest.ForumLoginListener() {
                    @Override
                    public void onSuccess(ForumStatus forumStatus) {
                        status[0] = forumStatus;
                    }

                    @Override
                    public void onError(int errorCode, String errorMessage, String ssoImageUrl) {
                        // A failed login fails the test with the forum's message.
                        throw new AssertionError(errorMessage);
                    }
                }, null);
        // The status is cached so forum screens looking up forum 1 find the signed-in status.
        ForumStatusCache2.SingletonHolder.INSTANCE.put(status[0]);
        return status[0];
    }

    /** The status with the forum's get_config read into it, as the app's forum loader reads it. */
    public static ForumStatus withConfig(ForumStatus status) {
        // get_config is answered for this forum's id, parsed, and copied into the same status
        // object that is returned.
        ForumApiCall.copyConfig(ForumConfig.parse(RuntimeEnvironment.getApplication(), status.getId(), call(status, "get_config")), status);
        return status;
    }

    /**
     * Params go to the engine in the order given. The response is read right after callSyncList,
     * so the listener must have run by then.
     */
    public static HashMap call(ForumStatus status, String method, Object... params) {
        EngineResponse[] answer = new EngineResponse[1];
        new MelvodexEngine(new EngineListener() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                answer[0] = response;
            }

            @Override
            public boolean isRetryable() {
                return false;
            }

            @Override
            public void setRetryable(boolean retry) {
            }
        }, status, RuntimeEnvironment.getApplication(), null).callSyncList(method, new ArrayList<>(Arrays.asList(params)));
        return (HashMap) answer[0].getResponse();
    }

    public static void idleUntil(BooleanSupplier done) {
        // This waits up to 1500 rounds of 20 ms = 30 s. Main-thread work runs before each check.
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last check makes a timeout fail here rather than at a later, less clear assert.
        assertTrue(done.getAsBoolean());
    }
}
