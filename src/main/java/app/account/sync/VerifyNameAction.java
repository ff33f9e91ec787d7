/*
 * Checks a forum handle with a GET request that ends in &handle=. VerifyNameCallback emits one
 * ApiResponse or null and then completes.
 */
package app.account.sync;

import app.forum.cache.AppUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

public class VerifyNameAction implements Action1 {
    public final AppContextHolder owner;
    public final String handle;

    public VerifyNameAction(AppContextHolder appContextHolder, String handle) {
        this.owner = appContextHolder;
        this.handle = handle;
    }

    @Override
    public void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        // The handle is concatenated as given; for example, "cooks" adds &handle=cooks, and a null
        // handle adds the text null.
        String url =
                AppUtils.buildUrl(owner.context, "https://sso.forumhub.example/api/ttg/forum/verify_name")
                        + "&handle="
                        + this.handle;
        OkTkAjaxAction action = new OkTkAjaxAction(this.owner.context);
        action.getObject(url, new VerifyNameCallback(this, emitter));
    }

}
