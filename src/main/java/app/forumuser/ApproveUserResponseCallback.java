/*
 * Turns the engine's reply to a user-approval call into one ResultHolder<Boolean>, emits it on the
 * stream, then completes the stream.
 */
package app.forumuser;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.Emitter;

public class ApproveUserResponseCallback extends AbstractEngineListener {
    public final Emitter emitter;

    public ApproveUserResponseCallback(ForumUserRepository.ApproveUserFetcher fetcher, Emitter emitter) {
        this.emitter = emitter;

    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        HashMap map = (HashMap)response.getResponse();
        MapPrefs m = new MapPrefs(map);
        // is_login_mod defaults to true when the reply lacks it, so value is filled unless the
        // server explicitly reports false.
        ForumUserRepository.ResultHolder<Boolean> holder = new ForumUserRepository.ResultHolder<>(m.getBooleanOrDefault("is_login_mod", true));
        holder.result = m.getBooleanOrDefault("result", false);
        String resultText = m.getString("result_text", "");
        // With loginMod false, value stays null and only result carries the outcome.
        if (holder.loginMod) {
            holder.value = m.getBooleanOrDefault("result", false);
        }
        emitter.onNext(holder);
        emitter.onCompleted();
    }
}
