/*
 * Delivers the ApiResponse of an account delete request; AccountDeleteCallback implements it.
 */
package app.account;

import app.network.request.ApiResponse;

public interface DeleteResultCallback {
    void onResult(ApiResponse response);
}
