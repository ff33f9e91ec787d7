package app.account;

/**
 * Holder for a result listener; SilentUserCallback casts the stored listener to SsoResultHolder.
 */
public class ResultHolder {
    public ResultListener result;

    public interface ResultListener {
    }
}
