package app.tracking;

import android.content.Context;

import com.melvodex.base.model.MelvodexForum;

import java.util.HashMap;

import org.piwik.sdk.QueryParams;

import rx.Emitter;
import rx.functions.Action1;

/**
 * Reports an install that came through a smart banner link to the Piwik site its campaign names,
 * then emits the campaign id and completes.
 */
public class InstallEventAction implements Action1<Emitter<String>> {
    public final PiwikTracker tracker;
    public final Context context;
    public final int campaignId;

    public InstallEventAction(PiwikTracker tracker, Context context, int campaignId) {
        this.tracker = tracker;
        this.context = context;
        this.campaignId = campaignId;
    }

    @Override
    public void call(Emitter<String> emitter) {
        // A new forum object whose only job is to carry the campaign id to trackEvent.
        MelvodexForum site = new MelvodexForum();
        site.setPiwikId(String.valueOf(campaignId));
        HashMap<QueryParams, String> params = new HashMap<>();
        params.put(QueryParams.EVENT_CATEGORY, "install");
        params.put(QueryParams.EVENT_ACTION, "smartbanner");
        // Runs on the calling thread; trackEvent logs request failures itself, so onNext and
        // onCompleted follow.
        tracker.trackEvent(context, site, params);
        // The id is emitted as text, so 42 becomes "42".
        emitter.onNext(String.valueOf(campaignId));
        emitter.onCompleted();
    }
}
