package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.melvodex.base.model.UserBean;
import com.tokenautocomplete.TokenCompleteTextView;

/**
 * The recipient field of the compose screen: each recipient is a token showing the user's name,
 * with a delete mark when delete icons are on.
 */
public class RecipientsCompletionView extends TokenCompleteTextView<UserBean> {

    public boolean showDeleteIcon;

    public RecipientsCompletionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setShowDeleteIcon(boolean showDeleteIcon) {
        this.showDeleteIcon = showDeleteIcon;
    }

    @Override
    protected View getViewForObject(UserBean user) {
        TextView view = new TextView(getContext());
        // With the delete mark on, the token reads the name, a space and a multiplication sign.
        // Otherwise it is the name alone. The flag is read when a token's view is built.
        view.setText(showDeleteIcon ? user.getForumUserDisplayNameOrUserName() + " \u00d7" : user.getForumUserDisplayNameOrUserName());
        return view;
    }

    @Override
    protected UserBean defaultObject(String completionText) {
        UserBean user = new UserBean();
        user.setForumUserDisplayName(completionText);
        return user;
    }
}
