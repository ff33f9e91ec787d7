/*
 * Click handler that starts a reply to the open conversation by calling the fragment's
 * replyToConversation on any click of the attached view.
 */
package app.conversation.list;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {

    public final ConversationContentFragment presenter;

    public ActionClickListener(ConversationContentFragment conversationContentFragment) {
        this.presenter = conversationContentFragment;
    }

    @Override
    public void onClick(View v) {
        presenter.replyToConversation();
    }

}
