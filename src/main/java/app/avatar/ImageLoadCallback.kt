/*
 * Callback that gets a loaded resource with its url, or only the url when the load failed.
 */
package app.avatar

public interface ImageLoadCallback<R> {

    public fun onLoaded(resource: R, url: String)

    public fun onFailed(url: String)

}
