/*
 * Parses a search_user reply into users through the owning RecipientListCallback, emits the list,
 * then completes.
 */
package app.pm;

import app.network.request.AbstractEngineListener;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;

import rx.Emitter;

public class SearchUserCallback extends AbstractEngineListener {

    public final SearchUserAction searchAction;
    public final Emitter emitter;

    public SearchUserCallback(SearchUserAction searchAction, Emitter emitter) {
        this.searchAction = searchAction;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        // If parsing throws, the exception is swallowed and null is emitted, so subscribers must
        // handle a null list.
        ArrayList<UserBean> list = null;
        try {
            RecipientListCallback reference = searchAction.owner;
            list = reference.parseUserList(response);
        } catch (Exception e) {

        }

        emitter.onNext(list);
        emitter.onCompleted();
    }
}
