package app.tracking;

import android.content.Context;
import android.net.Uri;

import app.network.request.OkHttpManager;
import app.util.ErrorLogger;
import app.util.StringUtils;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.MelvodexApp;

import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

import org.piwik.sdk.QueryParams;

/**
 * Sends the app's events to the Piwik server that MelvodexApp.piwikUrl names, for the site that
 * the forum's piwik id names. Without either nothing is sent. Runs on the calling thread.
 */
public class PiwikTracker {

    /**
     * Created eagerly; the tracker holds no state.
     */
    private static final PiwikTracker INSTANCE = new PiwikTracker();

    public static PiwikTracker getInstance() {
        return INSTANCE;
    }

    /** Tracks one action of the forum's user, off the main thread; emits the action once sent. */
    public rx.Observable<String> trackAction(Context context, com.melvodex.base.forum.ForumStatus forumStatus, String action) {
        // Nothing is sent until someone subscribes; the callable then runs on io.
        return rx.Observable.fromCallable(() -> {
            Map<QueryParams, String> params = new java.util.HashMap<>();
            params.put(QueryParams.EVENT_ACTION, action);
            // A null forumStatus passes a null forum, and trackEvent sends nothing for it.
            trackEvent(context, forumStatus == null ? null : forumStatus.melvodexForum, params);
            return action;
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    /** Tracks one action in each of the forums, off the main thread; emits the action once sent. */
    public rx.Observable<String> trackForums(Context context, java.util.Collection<MelvodexForum> forums, String action) {
        return rx.Observable.fromCallable(() -> {
            // One request per forum, in turn; an empty collection sends nothing but still emits
            // the action.
            for (MelvodexForum forum : forums) {
                Map<QueryParams, String> params = new java.util.HashMap<>();
                params.put(QueryParams.EVENT_ACTION, action);
                trackEvent(context, forum, params);
            }
            return action;
        }).subscribeOn(rx.schedulers.Schedulers.io());
    }

    public void trackEvent(Context context, MelvodexForum forum, Map<QueryParams, String> params) {
        // Without the application object, the server is empty and nothing is sent.
        String server = MelvodexApp.instance == null ? "" : MelvodexApp.instance.piwikUrl;
        String siteId = forum == null || forum.getTkForum() == null ? null : forum.getTkForum().getPiwikId();
        if (StringUtils.isEmptyString(server) || StringUtils.isEmptyString(siteId)) {
            return;
        }
        // rec=1 is the Piwik parameter that makes the server record the hit.
        Uri.Builder uri = Uri.parse(server).buildUpon().appendPath("piwik.php")
                .appendQueryParameter("idsite", siteId).appendQueryParameter("rec", "1");
        for (Map.Entry<QueryParams, String> param : params.entrySet()) {
            // Parameter names are the QueryParams' toString values; the builder URL-encodes the
            // values.
            uri.appendQueryParameter(param.getKey().toString(), param.getValue());
        }
        // Blocking call; try-with-resources closes the response and frees its connection.
        try (Response response = OkHttpManager.getInstance(context).client.newCall(
                new Request.Builder().url(uri.build().toString()).build()).execute()) {
            response.body();
        } catch (Exception e) {
            // Request failures are logged, not thrown, so tracking never fails the caller's flow.
            ErrorLogger.logError(e);
        }
    }
}
