/*
 * Turns a suggestion-service response into a PagedList of strings labelled with the query text,
 * emits it, and completes. The response is expected to be a JSON array whose first entry echoes
 * the query and whose second entry lists the suggestions. Suggestions are kept only when the echo
 * matches the query, ignoring case, and at most search.limit of them are kept. Transport errors
 * emit null.
 */
package app.forum.tasks;

import java.util.ArrayList;

import app.model.PagedList;
import app.account.HttpRequestHelper;

import okhttp3.Call;

import org.json.JSONArray;

import rx.Emitter;

public class SuggestionCallback extends HttpRequestHelper.Callback2 {
    public final SuggestionSearch.SuggestionQuery query;
    public final Emitter emitter;

    public SuggestionCallback(SuggestionSearch.SuggestionQuery query, Emitter emitter) {
        this.query = query;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object result) {
        PagedList<String> suggestions = new PagedList<>();
        // The label lets subscribers tell which query a list answers when several requests
        // overlap.
        suggestions.label = query.queryText;
        ArrayList<String> items = suggestions.getItems();
        SuggestionSearch search = query.search;
        String queryText = query.queryText;
        // Results are gathered separately and added after the try. If parsing fails partway, the
        // entries collected so far are still emitted, and the list may be empty.
        ArrayList<String> results = new ArrayList<>();
        try {
            JSONArray array = (JSONArray) result;
            String originalQuery = array.optString(0);
            JSONArray suggestionArray = ((JSONArray) result).optJSONArray(1);
            // the first entry echoes the query the suggestions belong to
            if (originalQuery.equalsIgnoreCase(queryText)) {
                // With the default limit of Integer.MAX_VALUE every suggestion is kept; with a
                // limit of 5 and 8 suggestions, only the first 5 are kept.
                for (int i = 0; i < Math.min(suggestionArray.length(), search.limit); i++) {
                    results.add(suggestionArray.optString(i));
                }
            }
        } catch (Exception ignored) {

        }
        items.addAll(results);
        emitter.onNext(suggestions);
        emitter.onCompleted();
    }

    @Override
    public void onError(Call call, Exception exception) {
        // A failure emits null rather than an empty list.
        emitter.onNext(null);
        emitter.onCompleted();
    }
}
