/*
 * Reports an ad impression to the analytics tracker as an event with category "ads" and action
 * "impression", tagged with the forum taken from the given ForumStatus. The ad supplies an
 * optional campaign id, which becomes the event value.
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

public final class AdImpressionAction implements Action1<Emitter<Boolean>> {

    public final ForumStatus forumStatus;

    public final Context context;

    public final TkForumAd ad;

    public AdImpressionAction(ForumStatus forumStatus, Context context, TkForumAd ad) {
        this.forumStatus = forumStatus;
        this.context = context;
        this.ad = ad;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        // With no ForumStatus there is no forum to attribute the event to, so nothing is tracked.
        if (forumStatus != null) {
            HashMap<QueryParams, String> params = new HashMap<>();
            MelvodexForum melvodexForum = forumStatus.melvodexForum;
            params.put(QueryParams.EVENT_CATEGORY, "ads");
            params.put(QueryParams.EVENT_ACTION, "impression");
            // A null campaign id leaves EVENT_VALUE out; campaign 42 is sent as the string "42".
            Integer campaignId = ad.getCampaignId();
            if (campaignId != null) {
                params.put(QueryParams.EVENT_VALUE, campaignId.toString());
            }
            // no custom variables are passed for this event
            if (!AppUtils.isEmptyCollection(null)) {
                String customVariables = new JSONArray((Collection) null).toString();
                params.put(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, customVariables);
            }
            // The shared tracker instance sends these params for this forum.
            PiwikTracker.getInstance().trackEvent(context, melvodexForum, params);
        }
    }
}
