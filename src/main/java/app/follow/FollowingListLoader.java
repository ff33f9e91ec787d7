/*
 * Rx emitter source that rebuilds the followed-users list from local caches rather than the
 * network. It reads every cached forum and the cached following-list JSON, groups the users by
 * forum through the owner's helpers, and emits the groups once before completing.
 */
package app.follow;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import app.cache.dir.CacheManager;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.model.PagedList;
import app.util.JsonPrefs;
import rx.Emitter;
import rx.functions.Action1;

public final class FollowingListLoader implements Action1 {
    public final ForumFollowLoader owner;

    public FollowingListLoader(ForumFollowLoader follow) {
        this.owner = follow;
    }

    @Override
    public final void call(Object obj) {
        ForumFollowLoader tmp = this.owner;
        Emitter emitter = (Emitter)obj;

        ArrayList<MelvodexForum> forumList = ForumCache.InstanceHolder.INSTANCE.getAllForums(tmp.appContext);

        String existingCache = CacheManager.getInstance(tmp.appContext)
                .getString("global_pm_all_groups_following_list");
        JSONArray jsonArray;
        try {
            // A missing or malformed cache string lands in the catch and leaves the array null,
            // which the check below treats as empty.
            jsonArray = new JSONArray(existingCache);
        } catch (Exception e) {
            e.printStackTrace();
            jsonArray = null;
        }

        // With no cached follows or no forums, subscribers receive a single null rather than an
        // empty collection.
        if (JsonPrefs.isEmptyArray(jsonArray) || AppUtils.isEmptyList(forumList)) {
            emitter.onNext(null);
            emitter.onCompleted();
        } else {
            // Groups are built before users are attached to them, and the LinkedHashMap keeps its
            // insertion order in the emitted values.
            LinkedHashMap<String, PagedList<Object>> groupMapping = tmp.buildForumGroupMap(forumList);
            tmp.attachUsersToGroups(jsonArray, groupMapping);
            emitter.onNext(groupMapping.values());
            emitter.onCompleted();
        }
    }
}
