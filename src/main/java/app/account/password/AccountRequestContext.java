/*
 * Bundles the forum status and an application context shared by the account request actions, plus
 * a small result holder for the forget-password reply.
 */
package app.account.password;

import android.content.Context;

import com.melvodex.base.forum.ForumStatus;

public class AccountRequestContext {

    public static class ForgetPasswordResult {
        public boolean verified;
        public String errorMessage;

    }

    public ForumStatus forumStatus;
    public Context context;

    public AccountRequestContext(Context context, ForumStatus forumStatus) {
        this.forumStatus = forumStatus;
        this.context = context.getApplicationContext();
    }
}
