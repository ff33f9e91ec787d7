package app.network.request;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.forum.cache.AppUtils;

import okhttp3.Call;

/**
 * Passes the result of an {@link ApiRequest} call on to the request's listener.
 *
 * <p>The parsed result arrives as an {@link EngineResponse}. Unless errors are suppressed, a method
 * that needs login first goes through the re-login check and is only delivered when no login was
 * started; otherwise successful responses are run through the configured {@link ObjectConverter}
 * and delivered directly.</p>
 */
public class EngineResponseCallback extends XmlPullCallback {
    public final ApiRequest request;
    public final boolean suppressErrors;

    /**
     * Creates a response callback for one engine request.
     *
     * @param request        Request whose listener receives success/failure callbacks.
     * @param action         Action name sent to the mobiquo endpoint.
     * @param params         Request parameters.
     * @param forumStatus    Forum status of the request.
     * @param requestConfig  Converter applied to parsed response objects.
     * @param suppressErrors True to skip error reporting and cache loading.
     */
    public EngineResponseCallback(ApiRequest request, String action, Object[] params, ForumStatus forumStatus, ObjectConverter requestConfig, boolean suppressErrors) {
        super(action, params, forumStatus, requestConfig);
        this.request = request;
        this.suppressErrors = suppressErrors;
    }

    @Override
    public void onError(Call call, Exception e) {
        // The listener is notified of failure even when error reporting is suppressed.
        if (!suppressErrors)
            request.reportError(e);
        if (request.listener != null) {
            request.listener.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Object object) {
        // The request's in-progress flag and forum status are copied from its current callback
        // before the response is processed, so later code sees the callback's state rather than
        // this object's.
        request.setInProgress(((XmlPullCallback) request.callback).isLoggedIn());
        request.forumStatus = ((XmlPullCallback) request.callback).forumStatus;
        EngineResponse response = (EngineResponse)object;
        request.processResponse(false, response);

        // For a method that needs login, delivery depends on the re-login check: if ensureLoginSafe
        // returns false a login was started, the call is repeated after it, and the listener gets
        // no success call now.
        if (!suppressErrors && AppUtils.isRequiringLogin(method, forumStatus)) {
            if (AppUtils.ensureLoginSafe(request.context, forumStatus, request, request.engineListener, request.method)) {
                // On the login-check path the converter runs whether or not the response reports
                // success, unlike the direct path below.
                if (listener != null) {
                    response.setResponse(listener.convert(response.getResponse()));
                }
                request.listener.onSuccess(response);
            }
        } else {
            // Failed responses skip conversion but are still delivered through onSuccess, so
            // listeners must check isSuccess themselves.
            if (listener != null && response.isSuccess()) {
                response.setResponse(listener.convert(response.getResponse()));
            }
            request.listener.onSuccess(response);
        }
    }
}
