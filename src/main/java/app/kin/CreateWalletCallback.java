/*
 * Turns the create-wallet response into one Boolean. It emits true only when the parsed
 * ApiResponse is non-null and marked successful, and false otherwise, then completes the emitter.
 */
package app.kin;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;

import rx.Emitter;

public class CreateWalletCallback extends HttpRequestHelper.Callback2 {

    public final Emitter emitter;

    public CreateWalletCallback(CreateWalletAction action, Emitter emitter) {
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object response) {
        ApiResponse result = ApiResponse.parse(response);
        if (result != null && result.success) {
            emitter.onNext(true);
        } else {
            emitter.onNext(false);
        }
        // Completing after either value ends the stream, so an operator chained after it receives
        // exactly one item.
        emitter.onCompleted();
    }
}
