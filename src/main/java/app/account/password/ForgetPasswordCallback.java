/*
 * Turns the forget_password engine reply into a ForgetPasswordResult, emits it as the one item,
 * then completes the emitter.
 */
package app.account.password;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.Emitter;

public class ForgetPasswordCallback extends AbstractEngineListener {

    public final Emitter emitter;

    public ForgetPasswordCallback(ForgetPasswordAction action,
                                  Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        AccountRequestContext.ForgetPasswordResult result = new AccountRequestContext.ForgetPasswordResult();
        response.isSuccess();
        result.errorMessage = response.getErrorMessage();
        // The error message is copied in every case, but verified is read only from a map
        // response; otherwise it keeps its field default of false, as it does when the map has no
        // verified key.
        if (response.getResponse() instanceof HashMap) {
            HashMap map = (HashMap) response.getResponse();
            MapPrefs mapPrefs = new MapPrefs(map);
            result.verified = mapPrefs.getBooleanOrDefault("verified", Boolean.FALSE);
        }
        emitter.onNext(result);
        emitter.onCompleted();
    }
}
