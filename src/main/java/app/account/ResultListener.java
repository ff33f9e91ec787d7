/*
 * Receives an ApiResponse once ResultCallbackAdapter has parsed the raw reply.
 */
package app.account;

import app.network.request.ApiResponse;

public interface ResultListener {
    void onResult(ApiResponse response);
}
