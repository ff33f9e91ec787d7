/*
 * Empty marker interface; it declares no methods or constants.
 */
package app.ads.scroll;

public interface AdContainer {
}
