/*
 * Bundles the outcome of an SSO attempt: the token, error status, login request and forum are
 * fixed at construction, while method is a mutable field that the constructor never sets. It is
 * delivered as a ResultHolder.ResultListener.
 */
package app.account;

import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;

public final class SsoResultHolder implements ResultHolder.ResultListener{
    public final String token;
    public final SsoStatus.ErrorStatus errorStatus;
    public final ForumLoginRequest session;
    public final MelvodexForum forum;
    /** The forum call that the SSO attempt made (sign_in or register). */
    public String method;

    /**
     * The constructor does not set method, so it stays null until a caller assigns it.
     */
    public SsoResultHolder(ForumLoginRequest forumLoginRequest, MelvodexForum forum, SsoStatus.ErrorStatus errorStatus, String token) {
        this.session = forumLoginRequest;
        this.forum = forum;
        this.errorStatus = errorStatus;
        this.token = token;
    }

}
