package app.network.request;

import com.melvodex.base.network.engine.EngineResponse;

/**
 * Minimal callback contract used by legacy engine-style requests.
 * <p>Executing code invokes {@link #onResponse(EngineResponse)} on completion.</p>
 *
 * @param <K> response payload type.
 */
public interface EngineListener<K> {
    /**
     * Handles the completed request result.
     *
     * @param resp successful or failed response envelope.
     */
    default void onResponse(EngineResponse<K> resp) {
        onEngineResponse(resp);
    }

    /**
     * The same call under the name that the engine and most listeners use; a listener overrides
     * one of the two.
     */
    default void onEngineResponse(EngineResponse<K> resp) {
        onResponse(resp);
    }

    /**
     * Sets the retryable flag.
     *
     * @param retryable new value of the flag.
     */
    void setRetryable(boolean retryable);
    /**
     * Reports the flag last set through setRetryable.
     */
    boolean isRetryable();

}
