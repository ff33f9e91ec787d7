/*
 * Wraps a parsed user list together with the engine reply's success flag, error message and reason
 * in an OnlineUsersResult, then emits it and completes.
 */
package app.forumuser;

import app.forum.tasks.OnlineUsersLoader;
import app.network.request.AbstractEngineListener;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.List;

import rx.Emitter;

public class MemberListResultCallback extends AbstractEngineListener {
    public final MemberListResultFetcher fetcher;
    public final Emitter emitter;

    public MemberListResultCallback(MemberListResultFetcher fetcher, Emitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        // Users are parsed even when the call failed; parseUsers yields an empty list if the reply
        // has no usable list.
        List<UserBean> list = fetcher.repository.parseUsers(response);
        OnlineUsersLoader.OnlineUsersResult result = new OnlineUsersLoader.OnlineUsersResult();
        result.success = response.isSuccess();
        result.errorMessage = response.getErrorMessage();
        result.reason = response.getResultReason();
        result.users = list;
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
