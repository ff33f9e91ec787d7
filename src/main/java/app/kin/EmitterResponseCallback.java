/*
 * Turns an HTTP reply into a single Boolean on the emitter. A reply that ApiResponse.parse marks
 * successful emits true and completes; anything else ends the stream with a TkRxException.
 */
package app.kin;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.util.StringUtils;

import com.syledor.tapatalkpro.MelvodexApp;
import com.melvodex.base.util.TkRxException;
import com.melvodex.iap.R;

import rx.Emitter;

public class EmitterResponseCallback extends HttpRequestHelper.Callback2 {

    public final Emitter emitter;

    public EmitterResponseCallback(KinManager manager, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object response) {
        ApiResponse success = ApiResponse.parse(response);
        if (success != null && success.success) {
            emitter.onNext(true);
            emitter.onCompleted();
        } else {
            // An unparsable reply, or a failure with an empty message, uses the generic
            // network_error string; otherwise the server's own message is passed on.
            if (success == null) {
                emitter.onError(new TkRxException(MelvodexApp.instance.getApplicationContext().getString(R.string.network_error)));
            } else {
                emitter.onError(new TkRxException(StringUtils.isEmptyString(success.message) ? MelvodexApp.instance.getApplicationContext().getString(R.string.network_error) : success.message));
            }
        }
    }
}
