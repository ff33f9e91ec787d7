/*
 * Rx subscription action that sends ignore_user for one user and emits a ResultInfo through
 * IgnoreUserResponseHandler.
 */
package app.account;

import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;

import rx.Emitter;
import rx.functions.Action1;

public class IgnoreUserAction implements Action1 {

    public final AccountRepository repository;
    public final String userName;
    public final int userId;

    public IgnoreUserAction(AccountRepository repository, String userName, int userId) {
        this.repository = repository;
        this.userName = userName;
        this.userId = userId;
    }

    @Override
    public void call(Object o) {
        Emitter emitter = (Emitter) o;
        MelvodexEngine engine = new MelvodexEngine(new IgnoreUserResponseHandler(this, emitter), repository.forum, repository.context, null);
        ArrayList<Object> params = new ArrayList<Object>();
        // The server receives the name first and the numeric id second, in that order.
        params.add(userName);
        params.add(userId);
        // This runs synchronously on whatever thread subscribes.
        engine.callSyncList("ignore_user", params);
    }

}
