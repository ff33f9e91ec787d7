/*
 * Empty interface with no methods; implementing it adds no behaviour.
 */
package app.feed.card2;

public interface ForumRequestContext {
}
