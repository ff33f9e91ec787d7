/*
 * Subclass of NavigationTabState that adds no fields or behaviour of its own.
 */
package app.slidingmenu;

import app.account.entry.NavigationTabState;

public class SlidingMenuSection extends NavigationTabState {
}
