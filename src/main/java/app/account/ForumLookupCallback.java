/*
 * Turns a forum lookup HTTP response into one forum for an Rx emitter. The response is parsed into
 * an ApiResponse, and the first entry of its "forums" array is parsed and stored in the owning
 * repository's cache under the prefixed id. The emitter then gets onNext followed by onCompleted.
 * Every other outcome ends the stream with onError, so each response produces one terminal event.
 */
package app.account;

import app.forum.parse.ForumJsonParser;
import app.network.request.ApiResponse;
import app.util.JsonPrefs;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.util.TkRxException;

import org.json.JSONArray;

import rx.Emitter;

/**
 * Emits the first forum of a lookup response and caches it, or emits an error.
 */
public class ForumLookupCallback extends HttpRequestHelper.Callback2 {
    public final ForumRepository.ForumLookup owner;
    public final Emitter emitter;

    public ForumLookupCallback(ForumRepository.ForumLookup owner, Emitter emitter) {
        this.owner = owner;
        this.emitter = emitter;

    }

    @Override
    public void onSuccess(Object result) {
        ForumRepository repository = owner.repository;
        Emitter<MelvodexForum> emitter = this.emitter;
        MelvodexForum forum;
        ApiResponse response = ApiResponse.parse(result);
        if (response != null && response.data != null) {
            JSONArray forumList = response.data.optJSONArray("forums");
            // Only the first entry is used when several forums come back.
            if (!JsonPrefs.isEmptyArray(forumList)) {
                forum = ForumJsonParser.parseForum(forumList.optJSONObject(0));
                repository.cache.put(ForumRepository.CACHE_PREFIX + forum.getId(), forum, -1);
                emitter.onNext(forum);
                emitter.onCompleted();
                // Returning here keeps the error signal below from following a completed stream.
                return;
            }
        }

        // Reached for a failed response, missing data or an empty forum list.
        emitter.onError(new TkRxException("Get Forum Info Failed"));
    }
}
