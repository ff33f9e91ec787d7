package stubs.server;

import app.network.request.ApiResponse;
import app.network.request.HttpClients;
import app.network.request.JsonObjectCallback;
import app.network.request.OkHttpManager;

import com.facebook.FacebookSdk;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.concurrent.Executors;

import okhttp3.Call;

import org.json.JSONObject;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;

/** Starts the server stand-ins on a loopback port for each test and points the host setting at them. */
public class StandIns extends ExternalResource {

    public StubServer server;

    @Override
    protected void before() throws Throwable {
        // Facebook's SDK waits for ever on the ad-id service that Robolectric never binds, one
        // thread of AsyncTask's pool per app start; on its own pool, the app's loaders keep theirs.
        FacebookSdk.setExecutor(Executors.newCachedThreadPool());
        // The app's event bus is static too, and its main-thread poster waits on a message that the
        // looper's reset between tests drops when a background post came after the test's last idle;
        // from then on it would never deliver to the screens again. Each test gets a new bus.
        java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        server = StubServer.start(0);
        System.setProperty(HttpClients.PROPERTY, server.address());
    }

    @Override
    protected void after() {
        // The app's requests still under way (the account sync that the signed-in home starts)
        // end in this test, so their answers change nothing of the next one.
        okhttp3.Dispatcher calls = OkHttpManager.getInstance(RuntimeEnvironment.getApplication()).client.dispatcher();
        for (int quiet = 0, i = 0; quiet < 3 && i < 250; i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        System.clearProperty(HttpClients.PROPERTY);
        server.stop();
        // The session is kept by a static instance, over the first test's preferences: an account
        // a test signed in would stay signed in for the next test, whose stand-ins don't know it.
        app.status.UserSession.getInstance().getPrefs().edit().clear().commit();
        // The forum cache is static: a forum a test cached would stand in the next test's lists.
        app.forum.cache.ForumCache.InstanceHolder.INSTANCE.forumMap.clear();
        // So is the task queues' pool, of as many threads as the machine has cores: tasks a test left
        // waiting would hold them, and every later test's inbox and subforum tasks would queue behind.
        if (app.task.queue.ThreadPoolHolder.sharedPool != null) app.task.queue.ThreadPoolHolder.sharedPool.shutdownNow();
        app.task.queue.ThreadPoolHolder.sharedPool = null;
        // So are the feed's card pools: a card a test's feed left there would still call that
        // test's screens when the next test's feed takes it.
        app.feed.card2.RecycledViewPoolHolder.SharedPoolHolder.INSTANCE.defaultPool.clear();
        app.feed.card2.RecycledViewPoolHolder.SharedPoolHolder.INSTANCE.forumPool.clear();
        // So is the forum database, opened once for the first test's app: its rows would too.
        for (de.greenrobot.dao.AbstractDao<?, ?> dao : com.melvodex.base.cache.dao.TkForumDaoCore.getDaoSession().getAllDaos()) {
            dao.deleteAll();
        }
        // So is the file cache, kept in the first test's app folder: a list cached for the same
        // user id (a notification page) would come back over the next test's answer.
        try {
            java.lang.reflect.Field cache = app.cache.dir.CacheManager.class.getDeclaredField("instance");
            cache.setAccessible(true);
            cache.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Sends a request as the app does and gives the answer's "data" object. */
    public static JSONObject send(RequestCall call) {
        JSONObject[] answer = new JSONObject[1];
        call.syncExecute(OkHttpManager.getInstance(RuntimeEnvironment.getApplication()), new JsonObjectCallback() {
            @Override
            public void onResponse(Object response) {
                answer[0] = (JSONObject) response;
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
        return ApiResponse.parse(answer[0]).data;
    }
}
