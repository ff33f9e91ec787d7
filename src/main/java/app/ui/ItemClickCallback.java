package app.ui;

/**
 * The click callback a welcome-card pager adapter is built with; the adapter keeps none.
 */
public interface ItemClickCallback {
}
