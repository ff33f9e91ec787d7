package app.network.request;

/**
 * Base class for engine listeners that only need {@link #onResponse(EngineResponse)}
 * and share the common retryable flag.
 *
 * @param <K> expected response payload type.
 */
public abstract class AbstractEngineListener<K> implements EngineListener<K> {
    /**
     * Defaults to false until setRetryable is called.
     */
    public boolean retryable;

    @Override
    public void setRetryable(boolean retryable) {
        this.retryable = retryable;
    }

    @Override
    public boolean isRetryable() {
        return retryable;
    }
}
