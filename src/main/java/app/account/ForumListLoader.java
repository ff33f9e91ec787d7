/*
 * Loads forum records from the forum-list endpoint for a set of forum ids and/or forum URLs and
 * hands the parsed list to a ForumsListener. loadForums joins each list into one string with ","
 * separators and adds them as fids and forum_urls query parameters to the base URL from
 * AppUtils.buildUrl. It then sends an asynchronous GET through OkTkAjaxAction, whose callback
 * turns the data object into MelvodexForum objects via parseForums and ForumJsonParser. The
 * listener is kept in a field and read only when the response arrives, so a result goes to
 * whichever listener the latest loadForums call set.
 */
package app.account;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.forum.parse.ForumJsonParser;
import app.network.request.ApiResponse;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ForumListLoader {
    public Context context;
    public ForumsListener listener;

    public interface ForumsListener {
        void onForumsLoaded(ArrayList<MelvodexForum> melvodexForumList);
    }

    public ForumListLoader(Context context) {
        this.context = context;
    }

    public void loadForums(List<String> forumIdList, ArrayList<String> urlList, ForumsListener listener) {
        this.listener = listener;

        String idString = "", urlString = "";
        // A null or empty id list leaves idString empty, so the fids parameter is left out below.
        if (forumIdList != null && forumIdList.size() > 0) {
            for (int i = 0; i < forumIdList.size(); i++) {
                // Every id but the last is appended with the "," separator and the last one bare,
                // so no separator trails the joined string.
                if (i < forumIdList.size() - 1) {
                    idString = StringHelper.appendTwoStrings(StringHelper.newBuilderFromString(idString), forumIdList.get(i), ",");
                } else {
                    idString = StringHelper.newBuilderFromString(idString).append(forumIdList.get(i)).toString();
                }
            }
        }
        // The URLs are joined the same way; an empty or null list leaves out forum_urls.
        if (urlList != null && urlList.size() > 0) {
            for (int i = 0; i < urlList.size(); i++) {
                if (i < urlList.size() - 1) {
                    urlString = StringHelper.appendTwoStrings(StringHelper.newBuilderFromString(urlString), urlList.get(i), ",");
                } else {
                    urlString = StringHelper.newBuilderFromString(urlString).append(urlList.get(i)).toString();
                }
            }
        }

        String url = AppUtils.buildUrl(context, "http://api.forumapp.example/api/forum/list");
        if (!StringUtils.isEmptyString(idString)) {
            url = StringHelper.concatThreeStrings(url, "&fids=", idString);
        }
        if (!StringUtils.isEmptyString(urlString)) {
            url = StringHelper.concatThreeStrings(url, "&forum_urls=", urlString);
        }

        new OkTkAjaxAction(context).getObject(url, new HttpRequestHelper.Callback2() {
            @Override
            public void onSuccess(Object result) {
                // A null or non-JSONObject result reports null to the listener, not an empty list,
                // so listeners must handle both.
                if (result == null || !(result instanceof JSONObject)) {
                    ForumListLoader.this.listener.onForumsLoaded(null);
                } else {
                    ApiResponse response = ApiResponse.parse(result);
                    // parseForums may itself return null when the data is null or holds neither
                    // forum key.
                    ArrayList<MelvodexForum> forumList = parseForums(response.data);
                    ForumListLoader.this.listener.onForumsLoaded(forumList);
                }
            }
        });
    }

    /**
     * Prefers "melvodex_forums" over "forums"; returns null when neither key holds an array.
     */
    private ArrayList<MelvodexForum> parseForums(JSONObject jsonObject) {
        if (jsonObject != null && (jsonObject.has("forums") || jsonObject.has("melvodex_forums"))) {
            JSONArray forumArray = jsonObject.optJSONArray("melvodex_forums");
            if (forumArray == null)
                forumArray = jsonObject.optJSONArray("forums");
            if (forumArray == null) return null;
            ArrayList<MelvodexForum> forumList = new ArrayList<>();
            // Parsing stops at the first failing entry; forums parsed so far are kept.
            try {
                for (int i = 0; i < forumArray.length(); i++) {
                    // optJSONObject yields null for an entry that is not a JSON object, and that
                    // null is passed on to parseForum.
                    JSONObject json = forumArray.optJSONObject(i);
                    forumList.add(ForumJsonParser.parseForum(json));
                }
            } catch (Exception e) {
            }
            return forumList;
        }
        return null;
    }
}
