/*
 * Turns the JSON reply of the redirect lookup into one RedirectBean and hands it to the waiting
 * subscriber. On success it reads the redirect url and the "forum" object, and prefers the cached
 * forum with the same id over the freshly parsed one. It feeds the forum's config to ForumConfig
 * with the holder's context and flags, and updates the LinkOpenModeBean held by the
 * SubscriberCallback's resolver. A null reply or a false or missing "status" ends the stream with
 * onError instead, carrying "call error" or the server's description.
 */
package app.forum.nav;

import app.account.HttpRequestHelper;
import app.forum.cache.ForumCache;
import app.forum.parse.ForumJsonParser;
import app.model.LinkOpenModeBean;
import app.model.RedirectBean;
import app.util.JsonPrefs;

import com.melvodex.base.config.ForumConfig;
import com.melvodex.base.model.MelvodexForum;

import org.json.JSONObject;

public class ForumInfoCallback extends HttpRequestHelper.Callback2 {
    public final ContextHolder owner;
    public final ContextHolder.Listener callback;
    public ForumInfoCallback(ContextHolder owner, ContextHolder.Listener callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object data) {
        if (data != null) {
            JsonPrefs response = new JsonPrefs((JSONObject) data);
            JSONObject dataObject = response.getJsonObject("data");
            boolean isSuccess = response.getBooleanOrDefault("status", Boolean.FALSE);
            String message = response.getString("description", "");
            if (isSuccess) {
                RedirectBean redirect = new RedirectBean();
                redirect.url = dataObject.optString("url");
                JSONObject forumObject = dataObject.optJSONObject("forum");
                JsonPrefs forumJson = new JsonPrefs(forumObject);
                // Parsing happens even when a cached copy exists, because the parsed id is the key
                // used to look the forum up in ForumCache.
                MelvodexForum parsedForum = ForumJsonParser.parseForum(forumObject);
                MelvodexForum cachedForum = ForumCache.InstanceHolder.INSTANCE.getForumById(parsedForum.getId());
                // The cached instance wins whenever the cache knows this id; the parsed forum is
                // used only as a fallback.
                redirect.forum = cachedForum != null ? cachedForum : parsedForum;
                JSONObject config = forumJson.getJsonObject("config");
                ForumConfig.parse(owner.appContext, owner.flags, config);

                // The cast assumes the listener was built as a SubscriberCallback; any other
                // Listener type would throw ClassCastException here.
                SubscriberCallback listener = (SubscriberCallback) callback;
                int forumId = redirect.forum.getId();
                // An id of 0 means no forum was resolved, so only openMode is forced to 65536 and
                // forumId stays as it was. Otherwise forumId is set, and a zero openMode is
                // replaced while any nonzero mode is kept. Example: id 42 with openMode 0 gives
                // forumId "42" and openMode 65536.
                if (forumId == 0) {
                    listener.resolver.request.openMode = 65536;
                } else {
                    listener.resolver.request.forumId = String.valueOf(forumId);
                    LinkOpenModeBean openRequest = listener.resolver.request;
                    if (openRequest.openMode == 0) {
                        openRequest.openMode = 65536;
                    }
                }
                LinkOpenModeBean request = listener.resolver.request;
                // The server's url survives only when useRedirectUrl is set; otherwise the
                // request's own openLinkUrl replaces it.
                if (!request.useRedirectUrl) {
                    redirect.url = request.openLinkUrl;
                }
                redirect.linkOpenMode = request;
                // Exactly one item is emitted, then the stream completes.
                listener.subscriber.onNext(redirect);
                listener.subscriber.onCompleted();
            } else {
                ((SubscriberCallback) callback).subscriber.onError(new Throwable(message));
            }
        } else {
            ((SubscriberCallback) callback).subscriber.onError(new Throwable("call error"));
        }
    }
}
