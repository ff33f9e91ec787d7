/*
 * Supplies the app configuration to an Rx emitter: when invoked, it requests a remote JSON config
 * synchronously and passes the emitter to a FunctionConfigAction, which handles the result.
 */
package app.account;

import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

public final class AppConfigFetcher implements Action1{
    public final AppContextHolder contextHolder;

    @Override
    public void call(Object o) {
        // The argument must be an Emitter; any other type throws ClassCastException here.
        final Emitter emitter = (Emitter) o;
        String describeUrl = "https://s3.amazonaws.com/forumapp-upload/config/app_config.json";
        new OkTkAjaxAction(contextHolder.appContext).syncGetObject(describeUrl, new FunctionConfigAction(contextHolder, emitter));
    }

    public AppConfigFetcher(AppContextHolder contextHolder) {
        this.contextHolder = contextHolder;
    }
}
