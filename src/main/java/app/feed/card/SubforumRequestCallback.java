/*
 * HTTP request callback built from a FeedCardMenu; onSuccess receives the response as an untyped
 * Object.
 */
package app.feed.card;

import app.account.HttpRequestHelper;

public class SubforumRequestCallback extends HttpRequestHelper.Callback2 {

    public SubforumRequestCallback(FeedCardMenu fragment) {
    }
    @Override
    public void onSuccess(Object o) {
    }
}
