/*
 * Submit button of the protected-subforum password dialog. It sends the typed text and the
 * subforum to the handler's login engine, with a LoginResponseListener that later reads this
 * listener's handler and subforum back.
 */
package app.feed.item;

import android.content.DialogInterface;
import android.widget.EditText;

import app.forum.cache.AppUtils;

import com.melvodex.base.cache.dao.entity.Subforum;

public class LoginClickListener implements DialogInterface.OnClickListener {

    public final SubforumClickHandler handler;
    public final EditText input;
    public final Subforum subforum;

    public LoginClickListener(SubforumClickHandler handler, EditText input, Subforum subforum) {
        this.handler = handler;
        this.input = input;
        this.subforum = subforum;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Without a login engine no request is sent, yet the keyboard call below still runs.
        if (handler.loginHelper != null) {
            handler.loginHelper.login(input.getText().toString(), subforum, new LoginResponseListener(this));
        }
        // Runs after the login request is queued, not after its reply.
        AppUtils.hideKeyboardView(handler.activity, input);
    }
}
