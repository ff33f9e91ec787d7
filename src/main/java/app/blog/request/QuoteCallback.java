/*
 * Maps the engine reply to a quote request onto Rx. A failure goes to onError wrapped in
 * TkRxException. A success emits the text_body string, or an empty string when it is absent, then
 * completes.
 */
package app.blog.request;

import app.network.request.AbstractEngineListener;
import app.util.MapPrefs;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.util.TkRxException;

import java.util.HashMap;

import rx.Subscriber;

public class QuoteCallback extends AbstractEngineListener<HashMap> {

    public final Subscriber subscriber;

    public QuoteCallback(QuoteOnSubscribe onSubscribe, Subscriber subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public void onEngineResponse(EngineResponse<HashMap> response) {
        // Returning here keeps onError as the only terminal signal.
        if (!response.isSuccess()) {
            subscriber.onError(new TkRxException(response));
            return;
        }
        final MapPrefs result = new MapPrefs(response.getResponse());
        String quote = result.getString("text_body", "");
        subscriber.onNext(quote);
        subscriber.onCompleted();
    }
}
