package app.blog.request;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Arrays;

import rx.Observable;
import rx.Subscriber;

/**
 * Sends what the compose screen writes: new conversations, conversation replies and private
 * messages. Every call emits one ConversationResult (see ReplyCallback).
 */
public class ConversationApi {

    public final Context context;
    public final ForumStatus forumStatus;

    public ConversationApi(Context context, ForumStatus forumStatus) {
        this.context = context;
        this.forumStatus = forumStatus;
    }

    /**
     * create_message: recipients, subject and body; a reply (action 1) or forward (action 2) also
     * names the original message, action -1 sends a new message.
     */
    public Observable<ConversationResult> sendPrivateMessage(final Request request, final int action, final String method) {
        return Observable.create(new Observable.OnSubscribe<ConversationResult>() {
            @Override
            public void call(Subscriber<? super ConversationResult> subscriber) {
                // The order is fixed: recipients, subject and content, then the optional action
                // and conversation id.
                ArrayList<Object> args = new ArrayList<>(Arrays.asList(request.recipients, request.subject, request.content));
                // For -1, the action and id are left out entirely rather than sent empty.
                if (action != -1) {
                    args.add(action);
                    args.add(request.conversationId);
                }
                // Nothing is emitted here; the subscriber is handed to ReplyCallback, which emits
                // the result for it.
                new MelvodexEngine(new ReplyCallback(null, subscriber), forumStatus, context, null).callSyncList(method, args);
            }
        });
    }

    /** What one send carries; the conversation id names the conversation or message replied to. */
    public static class ConversationRequest {
        public String conversationId;
        public byte[][] recipients;
        public byte[] subject;
        public byte[] content;
        /**
         * Sent only together with attachment ids (see NewConversationOnSubscribe).
         */
        public String uploadToken;
        public String[] attachmentIds;
        public String groupName;
    }

    public static class Request extends ConversationRequest {
    }

    public static class ConversationResult {
        public boolean success;
        public String errorMessage;
    }
}
