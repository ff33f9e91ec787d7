/*
 * Turns the forum list stored during onboarding into follows. Both sync methods first clear
 * ObLoginCache.selectedForums and refill it with the forum elements deserialized from
 * ForumCookieStore. submitFollowSubscriptions then sends those forums plus all cached forums in
 * one subscribe request, while followStoredForums saves each stored forum into ForumCache.
 * clearLoginData deletes the store path and empties the shared list.
 */
package app.forum.link;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.cache.dir.ForumCookieStore;
import app.util.StringUtils;
import app.forum.follow.ActivityUtils;
import app.text.StringHelper;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

public class ObLoginHelper {

    /**
     * Stored forums are inserted at the front of the list returned by getAllForums, so they come
     * before the cached ones in the request. If neither source has any forum, no request is made.
     */
    public static void submitFollowSubscriptions(Context context) {
        ArrayList<MelvodexForum> allForums = ForumCache.InstanceHolder.INSTANCE.getAllForums(context);
        // Created lazily and cleared on every call, so the list reflects only the latest read of
        // the store.
        if (ObLoginCache.selectedForums == null) ObLoginCache.selectedForums = new ArrayList<>();
        ObLoginCache.selectedForums.clear();
        String str_forums = ForumCookieStore.readStoredValue(context);
        if (ForumCookieStore.hasValue(str_forums)) {
            Object o = ForumCookieStore.deserialize(str_forums);
            // Only MelvodexForum elements are kept. Anything else in the stored list is dropped.
            if (o != null && (o instanceof ArrayList)) {
                for (Object obj : (ArrayList) o) {
                    if (obj instanceof MelvodexForum) {
                        ObLoginCache.selectedForums.add((MelvodexForum) obj);
                    }
                }
                allForums.addAll(0, new ArrayList<>(ObLoginCache.selectedForums));
            } else {
                allForums.addAll(0, ObLoginCache.selectedForums);
            }
        } else {
            allForums.addAll(0, ObLoginCache.selectedForums);
        }
        if (allForums.size() == 0) return;
        String serializedForums = ActivityUtils.serializeForums(allForums);
        String url = AppUtils.buildUrl(context, "https://sso.forum-app.example/api/onboarding/subscribe");
        // The data parameter is appended only when serialization produced a non-empty string;
        // otherwise the URL goes out without it.
        if (!StringUtils.isEmptyString(serializedForums))
            url = StringHelper.concatThreeStrings(url, "&data=", serializedForums);
        AppUtils.requestAjaxAction(context, url, null);
    }

    /**
     * Reads the same store as submitFollowSubscriptions but sends nothing; each stored forum is
     * passed to saveForumAsync, and an empty or unreadable store returns early.
     */
    public static void followStoredForums(Context context) {
        if (ObLoginCache.selectedForums == null) ObLoginCache.selectedForums = new ArrayList<>();
        ObLoginCache.selectedForums.clear();
        String str_forums = ForumCookieStore.readStoredValue(context);
        ArrayList<MelvodexForum> melvodexForums = new ArrayList<>();
        if (ForumCookieStore.hasValue(str_forums)) {
            Object o = ForumCookieStore.deserialize(str_forums);
            if (o != null && (o instanceof ArrayList)) {
                for (Object obj : (ArrayList) o) {
                    if (obj instanceof MelvodexForum) {
                        ObLoginCache.selectedForums.add((MelvodexForum) obj);
                    }
                }
                melvodexForums.addAll(new ArrayList<>(ObLoginCache.selectedForums));
            } else {
                melvodexForums.addAll(ObLoginCache.selectedForums);
            }
        } else {
            melvodexForums.addAll(ObLoginCache.selectedForums);
        }
        if (melvodexForums.size() == 0) return;
        ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
        for (MelvodexForum forum : melvodexForums) {
            forumCache.saveForumAsync(forum);
        }
    }

    /** Forgets the forums picked while onboarding, once they are followed. */
    public static void clearLoginData(Context context) {
        ForumCookieStore.deletePath(ForumCookieStore.getStorePath(context));
        if (ObLoginCache.selectedForums != null) {
            ObLoginCache.selectedForums.clear();
        }
    }
}
