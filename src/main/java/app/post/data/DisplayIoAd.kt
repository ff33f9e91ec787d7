/*
 * Holds the request and placement ids of a display ad; both are mutable.
 */
package app.post.data

data class DisplayIoAd(var requestId: String, var placementId: String)
