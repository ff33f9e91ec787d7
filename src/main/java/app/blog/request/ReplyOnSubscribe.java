package app.blog.request;

import app.util.StringUtils;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

/**
 * Sends reply_conversation synchronously; ReplyCallback emits a result either way.
 */
public class ReplyOnSubscribe implements Observable.OnSubscribe {

    public final ConversationApi.ConversationRequest params;
    public final ConversationApi replyRepo;

    public ReplyOnSubscribe(ConversationApi replyRepo, ConversationApi.ConversationRequest params) {
        this.replyRepo = replyRepo;
        this.params = params;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        MelvodexEngine engine = new MelvodexEngine(new ReplyCallback(this, subscriber),
                replyRepo.forumStatus, replyRepo.context, null);
        ArrayList args = new ArrayList<>();
        args.add(params.conversationId);
        args.add(params.content);

        args.add(params.subject);
        // The extra arguments, an empty byte body, the recipients and the group name, are sent
        // only with a non-empty recipient list; otherwise only the id and body go.
        if (params.recipients != null && params.recipients.length > 0) {
            args.add(new String().getBytes());
            args.add(params.recipients);
            if (!StringUtils.isEmptyString(params.groupName))
                args.add(params.groupName);
            else args.add("");
        }
        engine.callSyncList("reply_conversation", args);
    }
}
