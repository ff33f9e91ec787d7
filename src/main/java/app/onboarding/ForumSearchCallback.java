/*
 * Turns a forum search answer into a ForumPage, emits it and then completes.
 */
package app.onboarding;

import app.account.HttpRequestHelper;
import app.network.request.ApiResponse;
import app.util.JsonPrefs;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONArray;

import rx.Emitter;

public class ForumSearchCallback extends HttpRequestHelper.Callback2 {
    public final ForumRepository.ForumSearchParent parent;
    public final Emitter emitter;

    public ForumSearchCallback(ForumRepository.ForumSearchParent parent, Emitter emitter) {
        this.parent = parent;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object response) {
        ApiResponse apiResponse = ApiResponse.parse(response);
        ForumRepository.ForumPage page = null;
        // An answer that can't be parsed or has no data emits a null page.
        if (apiResponse != null && apiResponse.data != null) {
            JsonPrefs prefs = new JsonPrefs(apiResponse.data);
            JSONArray forumList = prefs.getJsonArray("melvodex_forums", null);
            ArrayList<MelvodexForum> forums = parent.repository.parseForums(forumList);
            page = new ForumRepository.ForumPage();
            // hasMore is taken from the success flag; forums stay null when the answer has no
            // forum array or the array is empty.
            page.hasMore = apiResponse.success;
            int code = apiResponse.code % 10000;
            page.forums = forums;
        }
        emitter.onNext(page);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception e) {
        // The error path runs onSuccess with a null response, which emits and completes, and then
        // sends the exception to onError.
        onSuccess(null);
        emitter.onError(e);
    }
}
