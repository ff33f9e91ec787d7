/*
 * Turns the forums-by-category answer into an ordered map from category id to parsed forums, emits
 * it once and then completes. The category ids come from the ForumListCallback that made the
 * request, and its ForumRepository parses the forums. A null map is emitted when the answer is
 * missing, not successful, lacks data or has no forums.
 */
package app.onboarding;

import app.account.HttpRequestHelper;
import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.util.JsonPrefs;

import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Emitter;

public class ForumListParser extends HttpRequestHelper.Callback2 {
    public final Emitter emitter;
    public final ForumRepository.ForumListCallback fetchAction;

    public ForumListParser(ForumRepository.ForumListCallback fetchAction, Emitter emitter) {
        this.fetchAction = fetchAction;
        this.emitter = emitter;
    }

    @Override
    public void onSuccess(Object response) {
        LinkedHashMap<String, ArrayList> forumsByCategory = null;
        if (response != null) {
            ForumRepository repository = fetchAction.repository;
            JSONObject json = (JSONObject) response;
            ArrayList<String> categories = fetchAction.categories;
            // combined ids like "a-b" are looked up as "a" and "b"
            ArrayList<String> ids = new ArrayList<String>();
            if (categories != null) {
                // Ids keep their first-seen order with duplicates removed; for example ["3-7",
                // "7", "9"] gives ["3", "7", "9"].
                for (String val : categories) {
                    if (!val.contains("-")) {
                        if (!ids.contains(val))
                            ids.add(val);
                    } else {
                        // Only the parts before and after the first dash are used.
                        String post_date = val.split("-")[0];
                        if (!ids.contains(post_date))
                            ids.add(post_date);
                        String last_active_date = val.split("-")[1];
                        if (!ids.contains(last_active_date))
                            ids.add(last_active_date);
                    }
                }
            }
            ApiResponse apiResponse = ApiResponse.parse(json);
            if (apiResponse != null && apiResponse.success && apiResponse.data != null) {
                LinkedHashMap<String, ArrayList> parsedForums = new LinkedHashMap<>();
                JSONArray queryForums = apiResponse.data.optJSONArray("forums");
                if (!JsonPrefs.isEmptyArray(queryForums)) {
                    for (int i = 0; i < queryForums.length(); i++) {
                        try {
                            JSONObject entity = queryForums.getJSONObject(i);
                            String category = null;
                            ArrayList<MelvodexForum> mForums = null;
                            // Each forums entry is filed under the first id, in list order, that
                            // it has as a key; an entry with none of these keys is skipped.
                            for (String id : ids) {
                                if (entity.has(id)) {
                                    category = id;
                                    mForums = repository.parseForums(entity.getJSONArray(category));
                                    break;
                                }
                            }
                            // An empty or wholly unparsable list adds nothing. A later entry with
                            // the same category replaces the earlier list but keeps its place in
                            // the map.
                            if (!AppUtils.isEmptyList(mForums))
                                parsedForums.put(category, mForums);
                        } catch (JSONException e) {
                            // A malformed entry is skipped and the rest are still parsed.
                            e.printStackTrace();
                        }
                    }
                    forumsByCategory = parsedForums;
                }
            }
            emitter.onNext(forumsByCategory);
        } else {
            emitter.onNext(null);
        }
        emitter.onCompleted();
    }
}
