package app.callback;

/**
 * The callback of an Amazon bid request (see AdItemCallback): it holds the ad controller that
 * asked for the bid.
 */
public interface AdCallback {
}
