package app.ads.view.inter;

/**
 * An {@link InterAdContainer} laid out as a view of its own, whose ad container AdScrollListener
 * redraws while it sticks.
 */
public interface InterAdLayout extends InterAdContainer {
}
