package app.forum.parse;

import android.content.Context;

import app.forum.cache.ForumCache;

import com.melvodex.base.model.MelvodexForum;

import org.json.JSONObject;

/**
 * Reads a forum of the vendor's directory (search results, forum lists, forum info) into a
 * MelvodexForum. The API names a field in two ways; the forum_* name wins over the short one.
 */
public class ForumJsonParser {

    /** Null for a null object. */
    public static MelvodexForum parseForum(JSONObject json) {
        if (json == null) {
            return null;
        }
        MelvodexForum forum = new MelvodexForum();
        // The nested optInt is only the fallback, so forum_id wins; with neither field the id is
        // 0.
        forum.setId(json.optInt("forum_id", json.optInt("id", 0)));
        forum.setName(either(json, "forum_name", "name"));
        forum.setUrl(json.optString("url", ""));
        forum.setDescription(either(json, "forum_description", "description"));
        forum.setIconUrl(either(json, "forum_logo", "logo"));
        forum.setHeaderImgUrl(json.optString("header_img_url", ""));
        forum.setExt(json.optString("ext", ""));
        forum.setFolder(either(json, "mobiquo_dir", "folder"));
        forum.setCms_url(json.optString("cms_url", ""));
        forum.setSiteType(json.optInt("site_type", 1));
        forum.setType(json.optString("type", ""));
        // Without a version field the type string is used, and an empty string when that is absent
        // too.
        forum.setVersion(json.optString("version", json.optString("type", "")));
        forum.setApiLevel(json.optInt("api_level", 0));
        forum.setColor(json.optString("color", ""));
        forum.setMelvodexUserCount(json.optInt("melvodex_user_count", 0));
        forum.setFeed(json.optBoolean("feed", false));
        return forum;
    }

    /** The copy of the forum that this device already keeps, or the forum itself when none. */
    public static MelvodexForum resolveLocalForum(Context context, MelvodexForum forum) {
        // With no forum or no id there is nothing to look up, so the input comes back unchanged.
        if (forum == null || forum.getId() == null) {
            return forum;
        }
        // The lookup is by id only; when a copy is found it is returned whole, and none of the
        // passed forum's fields are used.
        MelvodexForum local = ForumCache.InstanceHolder.INSTANCE.getForumById(forum.getId());
        return local != null ? local : forum;
    }

    private static String either(JSONObject json, String name, String shortName) {
        // Presence decides, not content: a forum_* field that is present but empty still beats the
        // short name.
        return json.has(name) ? json.optString(name, "") : json.optString(shortName, "");
    }
}
