/*
 * Adds a name to recipientNames when a token appears and removes that same name when the token
 * goes away. The name is the user's forum display name, falling back to the user name, and both
 * callbacks use the same getter so a removal matches the earlier add.
 */
package app.pm.content;

import com.melvodex.base.model.UserBean;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.tokenautocomplete.TokenCompleteTextView;

/**
 * Keeps the composer's recipient names in step with the tokens of its recipient field.
 */
public class RecipientTokenListener implements TokenCompleteTextView.TokenListener<UserBean> {

    public final CreateMessageActivity activity;

    public RecipientTokenListener(CreateMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTokenAdded(UserBean user) {
        // Names, not UserBeans, are stored, so the list holds exactly what the member picker
        // receives as recipientNames.
        activity.recipientNames.add(user.getForumUserDisplayNameOrUserName());
    }

    @Override
    public void onTokenRemoved(UserBean user) {
        activity.recipientNames.remove(user.getForumUserDisplayNameOrUserName());
    }
}
