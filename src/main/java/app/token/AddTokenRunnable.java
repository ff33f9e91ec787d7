package app.token;

import com.melvodex.base.model.UserBean;
import com.tokenautocomplete.TokenCompleteTextView;

/** Adds a user as a token of a recipient field, posted to run once the field is laid out. */
public class AddTokenRunnable implements Runnable {
    public final TokenCompleteTextView<UserBean> view;
    public final UserBean user;
    public final String sourceText;

    public AddTokenRunnable(TokenCompleteTextView<UserBean> view, UserBean user, String sourceText) {
        this.view = view;
        this.user = user;
        this.sourceText = sourceText;
    }

    @Override
    public void run() {
        view.addObject(user, sourceText);
    }
}
