/*
 * Converts the ignore_user reply into a ResultInfo and always emits it then completes, never
 * calling onError.
 */
package app.account;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.Emitter;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;

public class IgnoreUserResponseHandler extends AbstractEngineListener {

    public final Emitter emitter;

    public IgnoreUserResponseHandler(IgnoreUserAction ignoreUserAction, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        AccountRepository.ResultInfo resultInfo = new AccountRepository.ResultInfo();

        // If the reply is not a map, the emitted result keeps its defaults: success false,
        // resultText null. A missing result key reads as false and a missing result_text as "".
        try {
            HashMap result = (HashMap) response.getResponse();
            MapPrefs prefs = new MapPrefs(result);
            resultInfo.success = prefs.getBooleanOrDefault("result", Boolean.FALSE);
            resultInfo.resultText = prefs.getString("result_text", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        emitter.onNext(resultInfo);
        emitter.onCompleted();
    }
}
