package app.network.request;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import app.forum.cache.AppUtils;

import okhttp3.Call;

/**
 * Passes the result of an {@link ApiRequest} call on to the request's listener.
 *
 * <p>The parsed result arrives as an {@link EngineResponse}. Unless errors are suppressed and
 * cache loading is enabled, the response is first handed to the cache loader and only delivered
 * when that succeeds; otherwise successful responses are run through the configured
 * {@link ObjectConverter} and delivered directly.</p>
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
        request.setInProgress(((XmlPullCallback) request.callback).isInProgress());
        request.forumStatus = ((XmlPullCallback) request.callback).forumStatus;
        EngineResponse response = (EngineResponse)object;
        request.processResponse(false, response);

        // When caching applies, delivery depends on the cache loader: if loadFromCache returns
        // false the listener gets no success call at all.
        if (!suppressErrors && AppUtils.isCacheEnabled(method, forumStatus)) {
            if (AppUtils.loadFromCache(request.context, forumStatus, request, request.requestParams, request.method)) {
                // On the cache path the converter runs whether or not the response reports
                // success, unlike the direct path below.
                if (converter != null) {
                    response.setResponse(converter.convert(response.getResponse()));
                }
                request.listener.onSuccess(response);
            }
        } else {
            // Failed responses skip conversion but are still delivered through onSuccess, so
            // listeners must check isSuccess themselves.
            if (converter != null && response.isSuccess()) {
                response.setResponse(converter.convert(response.getResponse()));
            }
            request.listener.onSuccess(response);
        }
    }
}
