package app.network.request;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import okhttp3.Call;

/**
 * Handles get_forum on a forum whose response is read as a stream of Subforum rows (see
 * {@link SaxXmlCallback}); the list goes to the request's listener as a GET result.
 */
public class GetForumCallback extends SaxXmlCallback {
    public final ApiRequest request;
    public final boolean suppressErrors;

    public GetForumCallback(ApiRequest request, String action, Object[] params, ForumStatus forumStatus, boolean suppressErrors) {
        super(action, params, forumStatus);
        this.request = request;
        this.suppressErrors = suppressErrors;
    }

    @Override
    public void onError(Call call, Exception e) {
        // suppressErrors stops only the report; the listener still hears of the failure.
        if (!suppressErrors)
            request.reportError(e);
        if (request.listener != null) {
            request.listener.onFailure(call, e);
        }
    }

    @Override
    public void onResponse(Object object) {
        request.setInProgress(isLoggedIn());
        EngineResponse response = (EngineResponse) object;
        // Outcome and text are taken before processResponse, which may overwrite the message.
        boolean parsed = response.isSuccess();
        String error = response.getErrorMessage();
        request.processResponse(true, response);
        // A failure read from the stream keeps the handler's own text, which processResponse
        // only finds in map responses.
        if (!parsed && error != null && !error.isEmpty()) {
            response.setErrorMessage(error);
        }
        if (request.listener != null) {
            // A failed read still goes to onSuccess, with its error carried in the response.
            request.listener.onSuccess(response);
        }
    }
}
