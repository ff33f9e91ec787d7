/*
 * Holds the API, whose forum status and context the engine uses, and the request. On each
 * subscription, call builds a fresh argument list and makes one engine call. The raw OnSubscribe
 * type means the subscriber arrives as Object and is cast for ReplyCallback.
 */
package app.blog.request;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Sends new_conversation (recipients, subject, body, then any attachment ids with the upload
 * token) synchronously; ReplyCallback emits a result either way.
 */
public class NewConversationOnSubscribe implements Observable.OnSubscribe {

    public final ConversationApi api;
    public final ConversationApi.ConversationRequest params;

    public NewConversationOnSubscribe(ConversationApi api, ConversationApi.ConversationRequest params) {
        this.api = api;
        this.params = params;
    }

    @Override
    public void call(Object o) {
        ArrayList<Object> args = new ArrayList<>();
        args.add(params.recipients);
        args.add(params.subject);
        args.add(params.content);
        // Ids come before the token and both come after the body. A null or empty id array leaves
        // only the three text arguments.
        if (params.attachmentIds != null && params.attachmentIds.length > 0) {
            args.add(params.attachmentIds);
            args.add(params.uploadToken);
        }
        new MelvodexEngine(new ReplyCallback(null, (Subscriber) o), api.forumStatus, api.context, null)
                .callSyncList("new_conversation", args);
    }
}
