/*
 * Turns the engine's reply to the inactive-users call into a ResultHolder carrying the
 * moderator-login flag, the result flag and, when permitted, the parsed user list. It emits that
 * holder and completes.
 */
package app.forumuser;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;

import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;
import java.util.List;

import rx.Emitter;

public class InactiveUsersResponseCallback extends AbstractEngineListener {
    public final InactiveUsersFetcher fetcher;
    public final Emitter emitter;

    public InactiveUsersResponseCallback(InactiveUsersFetcher fetcher, Emitter emitter) {
        this.fetcher = fetcher;
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        HashMap map = (HashMap)response.getResponse();
        MapPrefs m = new MapPrefs(map);
        // is_login_mod defaults to true when missing.
        ForumUserRepository.ResultHolder<List<UserBean>> holder = new ForumUserRepository.ResultHolder<>(m.getBooleanOrDefault("is_login_mod", true));
        holder.result = m.getBooleanOrDefault("result", false);
        String resultText = m.getString("result_text", "");
        // The user list is parsed only for a moderator login; otherwise value stays null even when
        // the reply holds users.
        if (holder.loginMod) {
            holder.value = fetcher.repository.parseUsers(response);
        }
        emitter.onNext(holder);
        emitter.onCompleted();
    }
}
