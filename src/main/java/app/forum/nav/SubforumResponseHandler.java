/*
 * Converts a get_id_by_url engine response into a ResultHolder and emits it once before
 * completing. A post_id key gives type 2 and a topic_id key gives type 1; both parse a Topic from
 * the raw map with the request's context. A forum_id key gives type 0, with a Subforum built from
 * the response fields. A map with none of these keys emits type -1, which ForumStateUpdater
 * ignores.
 */
package app.forum.nav;

import androidx.transition.ViewGroupUtilsApi14;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.Emitter;

public class SubforumResponseHandler extends AbstractEngineListener {
    public final Emitter emitter;
    public final IdLookupAction parent;

    public SubforumResponseHandler(IdLookupAction bridge, Emitter emitter) {
        this.parent = bridge;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        ForumRequestHolder.ResultHolder nextState = new ForumRequestHolder.ResultHolder();
        // The raw response is cast without a success check; each containsKey test below treats a
        // null inner map as the key being absent.
        HashMap<String, Object> resData = (HashMap<String, Object>) response.getResponse();
        MapPrefs map = new MapPrefs(resData);
        // Keys are tested in the order post_id, topic_id, forum_id. A map holding both post_id and
        // topic_id therefore yields type 2.
        if (map.map == null ? false : map.map.containsKey("post_id")) {
            nextState.type = 2;
            nextState.topic = ViewGroupUtilsApi14.parseTopic(resData, parent.request.appContext);
        } else {
            if (map.map == null ? false : map.map.containsKey("topic_id")) {
                nextState.type = 1;
                nextState.topic = ViewGroupUtilsApi14.parseTopic(resData, parent.request.appContext);
            } else {
                if (map.map == null ? false : map.map.containsKey("forum_id")) {
                    nextState.type = 0;
                    MapPrefs mapObject = new MapPrefs(resData);
                    Subforum subforum = new Subforum();
                    // Missing boolean fields default to false and missing string fields to the
                    // empty string.
                    Boolean bool = Boolean.valueOf(false);
                    subforum.setSubscribe(mapObject.getBooleanOrDefault("is_subscribed", bool));
                    subforum.setSubforumId(mapObject.getString("forum_id", ""));
                    subforum.setCanCreatePoll(mapObject.getBooleanOrDefault("can_create_poll", bool));
                    subforum.setIsSubOnly(mapObject.getBooleanOrDefault("sub_only", bool));
                    subforum.setIsProtected(mapObject.getBooleanOrDefault("is_protected", bool));
                    subforum.setParentForumId(mapObject.getString("parent_id", ""));
                    subforum.setCanSubscribe(mapObject.getBooleanOrDefault("can_subscribe", bool));
                    subforum.setName(mapObject.getString("forum_name", ""));
                    subforum.setDescription(mapObject.getString("description", ""));
                    nextState.subforum = subforum;
                }
            }
        }
        emitter.onNext(nextState);
        emitter.onCompleted();
    }
}
