/*
 * Builds UserBean objects from three inputs: a full user JSON with an optional nested ttid_info
 * block, a partial JSON, and a forum-status map with a HashMap. The full parser writes every
 * field, using typed getters from JsonPrefs that fall back to defaults. The partial parser writes
 * only the fields whose keys are present. The map variant mixes values from the map with the
 * forum's id and name.
 */
package app.forum.parse

import app.util.JsonPrefs
import app.util.MapPrefs
import com.melvodex.base.forum.ForumStatus
import com.melvodex.base.model.UserBean
import org.json.JSONObject

public object UserBeanParser {

    @JvmStatic
    public fun fromJson(json: JSONObject?): UserBean? {
        // Null input yields null rather than an empty bean.
        json ?: return null
        val pref = JsonPrefs(json)
        return UserBean().apply {
            fid = pref.getInteger("fid", JsonPrefs.defaultInt)
            fuid = pref.getInteger("uid", JsonPrefs.defaultInt)
            forumUserDisplayName = pref.getString("display_name", "")
            setIsFollowing(pref.getBooleanOrDefault("is_following", false))
            followingCount = pref.getInteger("following_count", JsonPrefs.defaultInt)
            followerCount = pref.getInteger("follower_count", JsonPrefs.defaultInt)
            // ttid_info is optional. Without it, the au_id, tapa, vip, ledger, wallet and chat
            // fields keep UserBean's defaults.
            pref.getJsonObject("ttid_info")?.also { ttidInfo ->
                val ttidPref = JsonPrefs(ttidInfo)
                auid = ttidPref.getInteger("au_id", JsonPrefs.defaultInt)
                tapaUsername = ttidPref.getString("username", "")
                tapaAvatarUrl = ttidPref.getString("avatar", "")
                // vip is read first and is then replaced by vip_status when that key exists.
                vipStatus = ttidPref.getInteger("vip", JsonPrefs.defaultInt)
                if (ttidPref.json?.has("vip_status") == true) {
                    vipStatus = ttidPref.getInteger("vip_status", JsonPrefs.defaultInt)
                    // This test reads isVipPlus before vip_plus is assigned below, so it sees the
                    // bean's earlier value. For a VIP, a vip_status of 2 marks the bean temporary,
                    // while 1, 3 or 4 do not.
                    if (isVip || isVipPlus) {
                        isTempVip = vipStatus != 1 && vipStatus != 3 && vipStatus != 4
                    }
                }
                isVipPlus = ttidPref.getBooleanOrDefault("vip_plus", false)
                isLightHouse = ttidPref.getBooleanOrDefault("vip_lh", false)
                ledgerAuid = ttidPref.getInteger("ledger_au_id", JsonPrefs.defaultInt)
                kinWalletAddress = ttidPref.getString("kin_wallet", "")
                // Chat counts as allowed when is_chatable is missing.
                setChatAble(ttidPref.getBooleanOrDefault("is_chatable", true))
            }
        }
    }

    @JvmStatic
    public fun fromJsonPartial(json: JSONObject?): UserBean? {
        json ?: return null
        val pref = JsonPrefs(json)
        return UserBean().apply {
            val target = pref.json
            // Each field is guarded by has(), so a missing key leaves UserBean's default in place
            // instead of writing the getter's fallback.
            if (target?.has("au_id") == true) {
                auid = pref.getInteger("au_id", JsonPrefs.defaultInt)
            }
            if (target?.has("fid") == true) {
                fid = pref.getInteger("fid", JsonPrefs.defaultInt)
            }
            if (target?.has("uid") == true) {
                fuid = pref.getInteger("uid", JsonPrefs.defaultInt)
            }
            if (target?.has("display_name") == true) {
                forumUserDisplayName = pref.getString("display_name", "")
            }
            if (target?.has("tt_avatar") == true) {
                tapaAvatarUrl = pref.getString("tt_avatar", "")
            }
            if (target?.has("tt_display_name") == true) {
                tapaUsername = pref.getString("tt_display_name", "")
            }
            // vip_status takes precedence over tt_vip_status when both are present.
            if (target?.has("vip_status") == true) {
                vipStatus = pref.getInteger("vip_status", JsonPrefs.defaultInt)
            } else if (target?.has("tt_vip_status") == true) {
                vipStatus = pref.getInteger("tt_vip_status", JsonPrefs.defaultInt)
            }
            if (target?.has("vip_plus") == true) {
                isVipPlus = pref.getBooleanOrDefault("vip_plus", false)
            }
            if (target?.has("vip_lh") == true) {
                isLightHouse = pref.getBooleanOrDefault("vip_lh", false)
            }
            if (target?.has("is_following") == true) {
                setIsFollowing(pref.getBooleanOrDefault("is_following", false))
            }
            if (target?.has("forum_name") == true) {
                forumName = pref.getString("forum_name", "")
            }
            if (target?.has("avatar") == true) {
                forumAvatarUrl = pref.getOptionalString(pref.getString("avatar", ""))
            }
            if (target?.has("forum_profile_enable") == true) {
                // The fallback here is true, unlike the other booleans, which fall back to false.
                setForumProfileEnable(pref.getBooleanOrDefault("forum_profile_enable", true))
            }
            // username takes precedence over forum_user_name.
            if (target?.has("username") == true) {
                forumUsername = pref.getString("username", "")
            } else if (target?.has("forum_user_name") == true) {
                forumUsername = pref.getString("forum_user_name", "")
            }
            if (target?.has("count") == true) {
                // count is stored as the kin reward amount. Its fallback, like ledger_au_id's
                // below, is 0 rather than JsonPrefs.defaultInt.
                kinRewardAmount = pref.getInteger("count", 0)
            }
            if (target?.has("ledger_au_id") == true) {
                ledgerAuid = pref.getInteger("ledger_au_id", 0)
            }
            if (target?.has("kin_wallet") == true) {
                kinWalletAddress = pref.getString("kin_wallet", "")
            }
        }
    }

    @JvmStatic
    public fun fromForumStatus(forumStatus: ForumStatus, map: HashMap<Any, Any>): UserBean {
        return UserBean().apply {
            val prefs = MapPrefs(map)
            forumUsername = prefs.getString("username", "")
            fuid = prefs.getInteger("userid", MapPrefs.defaultInt)
            forumAvatarUrl = prefs.getString("avatar", "")
            fid = forumStatus.melvodexForum.id
            forumName = forumStatus.melvodexForum.name
        }
    }

}
