/*
 * Reports an ad removal to the analytics tracker as an "ads"/"removal" event for the given forum,
 * with a fixed event value of 1.
 */
package app.ads;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.tracking.PiwikTracker;

import com.melvodex.base.model.MelvodexForum;

import java.util.Collection;
import java.util.HashMap;

import org.json.JSONArray;
import org.piwik.sdk.QueryParams;

import rx.Emitter;
import rx.functions.Action1;

public final class AdRemovalAction implements Action1<Emitter<Boolean>> {

    public final MelvodexForum forum;

    public final Context context;

    public AdRemovalAction(MelvodexForum forum, Context context) {
        this.forum = forum;
        this.context = context;
    }

    @Override
    public void call(Emitter<Boolean> emitter) {
        // A null forum skips tracking, and no other work is done.
        if (forum != null) {
            HashMap<QueryParams, String> params = new HashMap<>();
            params.put(QueryParams.EVENT_CATEGORY, "ads");
            params.put(QueryParams.EVENT_ACTION, "removal");
            // The value is always 1, so every tracked removal carries EVENT_VALUE "1".
            Integer value = 1;
            if (value != null) {
                params.put(QueryParams.EVENT_VALUE, value.toString());
            }
            // no custom variables are passed for this event
            if (!AppUtils.isEmptyCollection(null)) {
                String customVariables = new JSONArray((Collection) null).toString();
                params.put(QueryParams.VISIT_SCOPE_CUSTOM_VARIABLES, customVariables);
            }
            // The params and the forum go to the shared tracker instance, which does the sending.
            PiwikTracker.getInstance().trackEvent(context, forum, params);
        }
    }
}
