/*
 * Parses a JSON object's topics array into BlogListItem objects and hands a non-empty list to a
 * BlogLoadCallback. Entries that ViewGroupUtilsApi14.parseBlog turns into null are dropped.
 */
package app.forum.tasks;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.HttpRequestHelper;
import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogListCallback extends HttpRequestHelper.Callback2 {

    public final BlogLoaderHelper loader;
    public final BlogLoaderHelper.BlogLoadCallback callback;

    public BlogListCallback(BlogLoaderHelper loader, BlogLoaderHelper.BlogLoadCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object result) {
        // Casts to the list type that parse returns; nothing is delivered when callback is null.
        List<BlogListItem> list = (List<BlogListItem>) result;
        if (callback != null) {
            // An empty result leaves the shown list untouched
            if (!AppUtils.isEmpty(list)) {
                callback.onBlogsLoaded(list);
            }
        }
    }

    @Override
    public Object parse(Object data) {
        // Returns null when data is not a JSONObject, has no topics key, or its topics value is
        // not an array. An array with no parsable entries yields an empty list instead.
        if (data instanceof JSONObject) {
            JSONObject json = (JSONObject) data;
            if (json.has("topics")) {
                JSONArray array = json.optJSONArray("topics");
                if (array != null) {
                    ArrayList<BlogListItem> list = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        BlogListItem item = ViewGroupUtilsApi14.parseBlog(array.optJSONObject(i));
                        if (item != null) {
                            list.add(item);
                        }
                    }
                    return list;
                }
            }
        }
        return null;
    }
}
