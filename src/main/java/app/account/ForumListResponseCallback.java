/*
 * HTTP callback that turns a forum-list response into MelvodexForum objects, stores each in the
 * repository's CacheManager under CACHE_PREFIX plus its id, and passes the list to the
 * repository's current listener.
 */
package app.account;

import app.forum.parse.ForumJsonParser;
import app.network.request.ApiResponse;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import org.json.JSONArray;

public class ForumListResponseCallback extends HttpRequestHelper.Callback2 {
    public final ForumRepository repository;

    public ForumListResponseCallback(ForumRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onSuccess(Object result) {
        // With no listener set, the response is dropped and nothing is cached.
        if (repository.listener == null) return;

        ArrayList<MelvodexForum> forums = new ArrayList<>();
        ApiResponse response = ApiResponse.parse(result);
        if (response != null && response.data != null) {
            // A missing "forums" array or a failing entry ends the loop; forums parsed so far are
            // still delivered, and a null or dataless response yields an empty list.
            try {
                JSONArray forumList = response.data.optJSONArray("forums");
                for (int i = 0; i < forumList.length(); i++) {
                    MelvodexForum forum = ForumJsonParser.parseForum(forumList.getJSONObject(i));
                    forums.add(forum);
                    repository.cache.put(ForumRepository.CACHE_PREFIX + forum.getId(), forum, -1);
                }
            } catch (Exception e) {
            }
        }
        repository.listener.onForumsLoaded(forums);
    }
}
