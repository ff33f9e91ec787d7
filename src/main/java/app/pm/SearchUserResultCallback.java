/*
 * Wraps a search_user reply in an OnlineUsersResult with the success flag, error message, reason
 * and the users parsed by the owning RecipientListCallback, emits it, then completes.
 */
package app.pm;

import app.forum.tasks.OnlineUsersLoader;
import app.network.request.AbstractEngineListener;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observer;

public class SearchUserResultCallback extends AbstractEngineListener {
    public final SearchUserQueryAction queryAction;
    public final Emitter emitter;

    public SearchUserResultCallback(SearchUserQueryAction queryAction, Emitter emitter) {
        this.queryAction = queryAction;
        this.emitter = emitter;
    }


    @Override
    public void onResponse(EngineResponse response) {
        // If parsing or building the result throws, no item is emitted, but onCompleted still runs
        // below, so subscribers can see completion with no item at all.
        try {
            Observer emitter1 = emitter;
            RecipientListCallback recipientListCallback = queryAction.owner;
            ArrayList<UserBean> users = recipientListCallback.parseUserList(response);
            OnlineUsersLoader.OnlineUsersResult result = new OnlineUsersLoader.OnlineUsersResult();
            result.success = response.isSuccess();
            result.errorMessage = response.getErrorMessage();
            result.reason = response.getResultReason();
            result.users = users;
            emitter1.onNext(result);
        } catch (Exception ex) {

        }

        emitter.onCompleted();
    }
}
