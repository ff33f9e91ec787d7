/*
 * Sends invite_participant synchronously inside an Rx emitter, with InviteParticipantCallback
 * relaying the reply. The first argument is a nested list holding the user's display name or user
 * name as bytes; the second is the message as a plain string.
 */
package app.pm;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class InviteParticipantAction implements Action1 {

    public final ConversationManager owner;
    public final UserBean user;
    public final String message;

    public InviteParticipantAction(ConversationManager owner,
                                   UserBean user, String message) {
        this.owner = owner;
        this.user = user;
        this.message = message;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(
                new InviteParticipantCallback(this, emitter),
                owner.forumStatus, owner.context, null);
        ArrayList params = new ArrayList();
        // The invitee goes into its own list, so the call receives a list of names even for one
        // user.
        ArrayList users = new ArrayList();
        users.add(user.getForumUserDisplayNameOrUserName().getBytes());
        params.add(users);
        params.add(message);
        engine.callSyncList("invite_participant", params);
    }
}
