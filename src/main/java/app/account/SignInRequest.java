package app.account;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

/**
 * Plain holders for a sign-in: the forum status and context, plus SignInParams with a login flag,
 * code, token and message.
 */
public class SignInRequest {
    public ForumStatus forum;
    public Context context;

    public static class SignInParams {
        public boolean loggedIn;
        public int code;
        public String token;
        public String message;
    }
}
