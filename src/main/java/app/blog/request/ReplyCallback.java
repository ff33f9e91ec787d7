/*
 * Turns the engine reply to a conversation reply into a ConversationApi.ConversationResult. It
 * always emits that result with onNext and then onCompleted, never onError. An engine failure
 * copies the engine's error message. A successful reply supplies its result flag, defaulting to
 * false, and its result_text.
 */
package app.blog.request;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;

import com.melvodex.base.network.engine.EngineResponse;

import java.util.HashMap;

import rx.Subscriber;

public class ReplyCallback extends AbstractEngineListener {

    public final Subscriber subscriber;

    public ReplyCallback(ReplyOnSubscribe onSubscribe, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onEngineResponse(EngineResponse response) {
        ConversationApi.ConversationResult convResultData = new ConversationApi.ConversationResult();
        if (response.isSuccess()) {
            final HashMap<String, Object> map = (HashMap<String, Object>) response.getResponse();
            final MapPrefs result = new MapPrefs(map);
            // A missing result key counts as failure; e.g. {"result_text":"x"} gives success false
            // with message "x".
            convResultData.success = result.getBooleanOrDefault("result", Boolean.FALSE);
            if (convResultData.success) {
                result.getString("conv_id", "");
                convResultData.errorMessage = result.getString("result_text", "");
            } else {
                convResultData.success = false;
                convResultData.errorMessage = result.getString("result_text", "");
            }
        } else {
            convResultData.success = false;
            // Engine-level failures use the response's own error message rather than result_text.
            convResultData.errorMessage = response.getErrorMessage();
        }
        subscriber.onNext(convResultData);
        subscriber.onCompleted();
    }
}
