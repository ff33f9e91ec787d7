package app.account;

import app.network.request.ApiResponse;

import rx.functions.Func1;

/**
 * Returns true when the response is present and its success flag is set.
 */
public class SuccessFilter implements Func1<ApiResponse, Boolean> {
    /**
     * The updater argument is not kept.
     */
    public SuccessFilter(ProfileUpdater updater) {
    }

    @Override
    public Boolean call(ApiResponse response) {
        return response != null && response.success;
    }
}
