/*
 * Turns the JSON answer for a forum's blog categories into a list of category items. The list is
 * sorted by count, gets an "all categories" entry on top, and is cached under the key given at
 * construction. parse() does all of this and reads the owner fetcher's context and forum status.
 * onSuccess() passes a list it receives on to the callback, and null for anything else. A non-JSON
 * answer or a missing or empty "result" array gives null, and nothing is cached.
 */
package app.blog.request;

import app.cache.dir.CacheManager;
import app.account.HttpRequestHelper;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class CategoryListSubscriber extends HttpRequestHelper.JsonCallback {

    public final BlogListFetcher owner;
    public final BlogListFetcher.CategoryListCallback callback;
    public final String cacheKey;

    public CategoryListSubscriber(BlogListFetcher source, BlogListFetcher.CategoryListCallback callback, String cacheKey) {
        this.owner = source;
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onSuccess(Object categories) {
        if (callback != null) {
            if (categories instanceof ArrayList) {
                callback.onListLoaded((ArrayList<BlogListItem>) categories);
            } else {
                callback.onListLoaded(null);
            }
        }
    }

    @Override
    public Object parse(Object originObj) {
        ArrayList<BlogListItem> categories = null;
        if (originObj instanceof JSONObject) {
            JSONObject response = (JSONObject) originObj;
            BlogListFetcher source = owner;
            String cacheKey = this.cacheKey;
            JSONArray result = response.optJSONArray("result");
            if (result != null && result.length() != 0) {
                categories = new ArrayList<>();
                // Running total of all counts that parse as integers, used as the count of the
                // "all categories" entry. For example, counts "3" and "4" give 7.
                int count = 0;
                for (int i = 0; i < result.length(); i++) {
                    JSONObject catetObj = result.optJSONObject(i);
                    // A null entry in the array is skipped, and the item made for it is discarded.
                    BlogListItem item = new BlogListItem();
                    if (catetObj != null) {
                        item.setCategoryId(catetObj.optString("cat_id"));
                        item.setCategoryName(catetObj.optString("name"));
                        item.setCategoryCount(catetObj.optString("count"));
                        item.setCategoryParent(catetObj.optString("parent"));
                        item.setIsCatagory(true);
                        if (source.forumStatus != null) {
                            item.setMelvodexForumId(source.forumStatus.getForumId());
                        }
                        try {
                            // A count that isn't an integer, including the empty text optString
                            // returns for a missing count, is left out of the total, but the
                            // category is still listed.
                            count += Integer.valueOf(item.getCategoryCount());
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        categories.add(item);
                    }
                }
                // The comparator parses counts again, so a category with a non-numeric count makes
                // the sort throw; the list is then kept unsorted.
                try {
                    Collections.sort(categories, new CategoryCountComparator(source));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // The summary entry has id "0" and takes its name from the app's string resources.
                // It is added after sorting, so it stays first whatever its count.
                BlogListItem allCategories = new BlogListItem();
                allCategories.setCategoryName(source.context.getString(R.string.blogsallcategories));
                allCategories.setCategoryId("0");
                allCategories.setCategoryCount(count + "");
                allCategories.setIsCatagory(true);
                categories.add(0, allCategories);
                if (categories.size() > 0) {
                    // The cached list already has the "all categories" entry at its head.
                    CacheManager.getInstance(source.context).put(cacheKey, categories, -1);
                }
            }
        }
        return categories;
    }

}
