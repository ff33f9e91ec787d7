/*
 * Builds the ad-request URL for one forum and sends it through OkTkAjaxAction.getObject.
 * requestBannerAd and requestNativeAd both call buildAdUrl with a fixed ad type. buildAdUrl adds
 * query parameters from the forum's id, login state and user groups, the user session's au id, the
 * advertising or device id, the app key, the locale and fixed build values.
 */
package app.ads;

import android.content.Context;

import app.forum.follow.AdvertisingIdFetcher;
import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.ArrayList;

public class AdRequestSender {
    public Context context;

    public AdRequestSender(Context context) {
        // Only the application context is stored, so this sender never keeps an Activity alive.
        this.context = context.getApplicationContext();
    }

    /**
     * fid is the forum-side id, from an optional "from" value, postsInPage posts per page (banner only),
     * adType "ad_type_banner" or "ad_type_native"; other types get no size or native flag.
     */
    public final String buildAdUrl(ForumStatus forumStatus, String fid, String from, int postsInPage, String adType) {
        // Only fid is URL-encoded here; tfid is the numeric forum id, and spaces elsewhere are
        // handled at the end.
        String baseUrl = "https://pt.melvodex.com/pt_get_ad.php" + "?tfid=" + forumStatus.getId() + "&fid=" + StringUtils.urlEncode(fid);
        // The gemini, dfp and admob flags are sent for every ad type.
        StringBuilder newBuilderFromString = StringHelper.newBuilderFromString(StringHelper.concatTwoStrings(StringHelper.concatTwoStrings(StringHelper.concatTwoStrings(baseUrl, "&can_gemini=1"), "&can_dfp=1"), "&can_admob=1"));
        if (adType.equals("ad_type_banner")) {
            // Banner example: from "x" with 20 posts per page adds
            // &can_300x250=1&can_300x100=1&from=x&posts_in_page=20, while an empty from drops only
            // the from pair.
            newBuilderFromString.append((StringUtils.isEmptyString(from) ? "&can_300x250=1&can_300x100=1" : StringHelper.concatThreeStrings("&can_300x250=1&can_300x100=1", "&from=", from)) + "&posts_in_page=" + postsInPage);
        } else if (adType.equals("ad_type_native")) {
            newBuilderFromString.append("&can_native=1");
        }
        if (!StringUtils.isEmptyString(forumStatus.getAdsDisabledGroup())) {
            newBuilderFromString.append("&no_ad_usergroup=").append(forumStatus.getAdsDisabledGroup());
        }
        ArrayList arrayList = null;
        try {
            if (forumStatus.getUserGroupId() != null) {
                // The group list is cloned before joining; any exception is swallowed and leaves
                // the list null.
                arrayList = (ArrayList) forumStatus.getUserGroupId().clone();
            }
        } catch (Exception e) {
        }
        // Logged-in users send their own group ids and guests send the forum's guest group id; an
        // empty result adds no in_usergroup parameter.
        String userGroups = forumStatus.isLogin() ? StringUtils.join(arrayList) : forumStatus.getGuestGroupId();
        if (!StringUtils.isEmptyString(userGroups)) {
            newBuilderFromString.append("&in_usergroup=").append(userGroups);
        }
        int auId = UserSession.getInstance().getAuId();
        // -1 means there is no au id, so the parameter is left out.
        if (auId != -1) {
            newBuilderFromString.append("&au_id=").append(auId);
        }
        // The advertising id is preferred; without it, an MD5 hex of the device id is sent
        // instead.
        if (AdvertisingIdFetcher.advertisingId != null) {
            newBuilderFromString.append("&device_id=").append(AdvertisingIdFetcher.advertisingId);
        } else {
            newBuilderFromString.append("&device_id=").append(AppUtils.md5Hex(AppUtils.getDeviceId(this.context)));
        }
        newBuilderFromString.append("&").append(AppUtils.getAppKeyAndIdParam());
        newBuilderFromString.append("&locale=").append(AppUtils.getLocaleString(this.context));
        newBuilderFromString.append("&build=").append(30550009);
        newBuilderFromString.append("&build_time=1623149137");
        // Every space in the finished URL, for example in a group list or locale, becomes %20;
        // other characters are left as they are.
        return newBuilderFromString.toString().replaceAll(" ", "%20");
    }

    public void requestBannerAd(ForumStatus forumStatus, String fid, String from, int postsInPage) {
        // A null forum status sends nothing, because buildAdUrl dereferences it.
        if (forumStatus != null) {
            new OkTkAjaxAction(this.context).getObject(buildAdUrl(forumStatus, fid, from, postsInPage, "ad_type_banner"), null);
        }
    }

    public void requestNativeAd(ForumStatus forumStatus, String fid) {
        if (forumStatus != null) {
            // Native requests pass a null from and zero posts; both are read only in the banner
            // branch.
            new OkTkAjaxAction(this.context).getObject(buildAdUrl(forumStatus, fid, null, 0, "ad_type_native"), null);
        }
    }
}
