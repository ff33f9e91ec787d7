/*
 * Reports an ad request to the analytics tracker as an "ads"/"request" event for the forum inside
 * the given ForumStatus, carrying the ad's campaign id when present. It then emits true and
 * completes, so subscribers always get a result.
 */
package app.ads;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.tracking.PiwikTracker;

import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.piwik.sdk.QueryParams;

import rx.Emitter;
import rx.functions.Action1;

public final class AdRequestAction implements Action1<Emitter<Boolean>> {

    public final ForumStatus forumStatus;

    public final Context context;

    public final TkForumAd ad;

    public AdRequestAction(ForumStatus forumStatus, Context context, TkForumAd ad) {
        this.forumStatus = forumStatus;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        // Tracking is skipped when forumStatus is null, but the emitter is still signalled below.
        if (forumStatus != null) {
            HashMap<QueryParams, String> params = new HashMap<>();
            MelvodexForum melvodexForum = forumStatus.melvodexForum;
            params.put(QueryParams.EVENT_CATEGORY, "ads");
            params.put(QueryParams.EVENT_ACTION, "request");
            // No campaign id means no EVENT_VALUE is sent; id 7 becomes "7".
            Integer campaignId = ad.getCampaignId();
            if (campaignId != null) {
                params.put(QueryParams.EVENT_VALUE, campaignId.toString());
            }
            // no custom variables are passed for this event
            if (!AppUtils.isEmptyCollection(null)) {
                String customVariables = new JSONArray((Collection) null).toString();
                params.put(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, customVariables);
            }
            PiwikTracker.getInstance().trackEvent(context, melvodexForum, params);
        }
        // Runs on both paths, so an observer waiting on this action finishes whether or not an
        // event was tracked.
        emitter.onNext(true);
        emitter.onCompleted();
    }
}
