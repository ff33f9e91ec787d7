package com.melvodex.base.model;

import com.melvodex.base.cache.dao.entity.Subforum;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A forum account of the vendor account, as the vendor's account list gives it: the forum, the
 * forum user signed in there, and the subforums subscribed to.
 */
public class ForumAccountBean {

    public int fid;
    public String uid;
    public String username;
    public String displayName;
    public int postCount;
    public String use_au_email;
    public SsoStatus.ErrorStatus status;
    public Boolean hide;
    public Long donationTime;
    public ArrayList<Subforum> mSubscribeSubfora = new ArrayList<>();

    /** The donation time comes in seconds. */
    public static ForumAccountBean getDataByJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ForumAccountBean bean = new ForumAccountBean();
        bean.fid = json.optInt("fid", 0);
        // A missing uid reads "0", so an account with no uid and no names is taken as a guest
        // below.
        bean.uid = json.optString("uid", "0");
        bean.username = json.optString("username", "");
        bean.displayName = json.optString("display_name", "");
        bean.postCount = json.optInt("post_count", 0);
        bean.use_au_email = json.optString("use_au_email", "0");
        bean.hide = json.optBoolean("hide", false);
        // Seconds to milliseconds: 60 becomes 60000. A missing key gives null; a present key that
        // is not a number gives 0.
        bean.donationTime = json.has("donation_time") ? json.optLong("donation_time") * 1000 : null;
        if (json.has("sso_status")) {
            bean.status = SsoStatus.ErrorStatus.fromValue(json.optInt("sso_status"));
        } else {
            // As ForumAccountSync decides: a guest account (uid 0, no name) has to sign in.
            boolean guest = "0".equals(bean.uid) && (bean.username.isEmpty() || "Guest".equals(bean.username))
                    && bean.displayName.isEmpty();
            bean.status = guest ? SsoStatus.ErrorStatus.SINGIN_REQUIRED : SsoStatus.ErrorStatus.SSO_SUCCESS_MEMBER;
        }
        JSONArray subforums = json.optJSONArray("subscribed_subforums");
        // A missing array gives no subscriptions. Entries that are not objects are skipped.
        for (int i = 0; subforums != null && i < subforums.length(); i++) {
            JSONObject item = subforums.optJSONObject(i);
            if (item != null) {
                Subforum subforum = new Subforum();
                subforum.setMelvodexForumId(String.valueOf(bean.fid));
                // A missing "sfid" or "name" becomes "".
                subforum.setSubforumId(item.optString("sfid"));
                subforum.setName(item.optString("name"));
                // One subscribes to forums, not to categories.
                subforum.setIsCategory(false);
                subforum.setSubscribe(true);
                bean.mSubscribeSubfora.add(subforum);
            }
        }
        return bean;
    }
}
