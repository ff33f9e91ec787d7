/*
 * Rx emitter action that sends a synchronous m_rename_topic request, delivering its result to the
 * emitter through EngineResponseForwarder.
 */
package app.forum.newtopic.prefix;

import com.syledor.tapatalkpro.activity.forum.newtopic.EditTitlePrefixActivity;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class RenameTopicAction implements Action1 {

    public final EditTitlePrefixActivity activity;
    public final String title;
    public final String content;
    public final Object attachment;
    public RenameTopicAction(EditTitlePrefixActivity activity, String title, String content, Object attachment) {
        this.activity = activity;
        this.title = title;
        this.content = content;
        this.attachment = attachment;
    }

    @Override
    public void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        MelvodexEngine engine = new MelvodexEngine(new EngineResponseForwarder(this, emitter), activity.forumStatus, activity.context, null);
        ArrayList<Object> params = new ArrayList<>();
        params.add(title);
        // The content goes as bytes in the platform default charset, while the title goes as a
        // String.
        params.add(content.getBytes());
        // When the forum allows prefix edits, any non-null attachment is appended as a third
        // parameter, whether or not it is a byte array. Otherwise, or when the attachment is null,
        // only two parameters are sent.
        if (activity.forumStatus.getCanEditPrefix()) {
            if (attachment instanceof byte[] && ((byte[]) attachment).length > 0) {
                params.add(attachment);
            } else if (attachment != null)
                params.add(attachment);
        }
        engine.callSyncList("m_rename_topic", params);
    }
}
