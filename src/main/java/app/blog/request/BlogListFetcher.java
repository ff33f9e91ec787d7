/*
 * Starts the network loads behind a blog screen: the post list, the category list and a single
 * post. Each load is a get on a new HTTP action, with a callback that parses the answer and then
 * hands the result on. The constructor keeps the application context rather than the activity,
 * along with the forum status, and the category and post subscribers read both back from this
 * fetcher. The post list is parsed inline, categories by CategoryListSubscriber and a single post
 * by BlogDetailSubscriber. Each callback gets null when the answer is not of the expected shape.
 */
package app.blog.request;

import android.app.Activity;
import android.content.Context;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.HttpRequestHelper;
import app.post.data.PostContent;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BlogListFetcher {

    public Context context;
    public ForumStatus forumStatus;

    public BlogListFetcher(Activity context, ForumStatus forumStatus) {
        // Keeping the application context lets a load finish after the activity is gone without
        // holding a reference to it.
        this.context = context.getApplicationContext();
        this.forumStatus = forumStatus;
    }

    public void loadBlogList(String url, final BlogListCallback callback) {
        OkTkAjaxAction action = new OkTkAjaxAction(context);
        // The list load waits up to 60,000 ms (one minute). The other two loads keep whatever
        // timeout a new action has.
        action.timeout = 60000L;
        action.getObject(url, new HttpRequestHelper.JsonCallback() {
            @Override
            public void onSuccess(Object bloglist) {
                if (callback != null) {
                    // The two analytics events are logged only when a list arrived, and after the
                    // callback has run.
                    if (bloglist instanceof List) {
                        callback.onListLoaded((ArrayList<BlogListItem>)bloglist);
                        MelvodexTracker.getInstance().logEvent2("blog_list");
                        MelvodexTracker.getInstance().logEvent2("Ads Page Track");
                    } else {
                        callback.onListLoaded(null);
                    }
                }
            }

            @Override
            public Object parse(Object object) {
                // Returns null unless the answer has a result object with a non-empty blogs array.
                // Entries for which parseBlog returns null are skipped, so the list can still come
                // back empty.
                ArrayList<BlogListItem> bloglist = null;
                if (object instanceof JSONObject) {
                    JSONObject response = (JSONObject) object;
                    JSONObject result = response.optJSONObject("result");
                    if (result != null) {
                        JSONArray blogs = result.optJSONArray("blogs");
                        if (blogs != null && blogs.length() != 0) {
                            bloglist = new ArrayList<>();
                            for (int i = 0; i < blogs.length(); i++) {
                                JSONObject blogObj = blogs.optJSONObject(i);
                                BlogListItem item = ViewGroupUtilsApi14.parseBlog(blogObj);
                                if (item != null) {
                                    if (forumStatus != null) {
                                        // Each item gets this forum's id, but only when a forum
                                        // status was given.
                                        item.setMelvodexForumId(forumStatus.getForumId());
                                    }
                                    bloglist.add(item);
                                }
                            }
                        }
                    }
                }
                return bloglist;
            }
        });

    }

    /** Loads a forum's blog categories; the list is cached under its url. */
    public void loadCategories(String url, CategoryListCallback callback) {
        new OkTkAjaxAction(context).getObject(url, new CategoryListSubscriber(this, callback, url));
    }

    /** Loads one blog post, given on the callback as a post (null when the answer holds none). */
    public void loadBlogDetail(String url, BlogDetailCallback callback) {
        new OkTkAjaxAction(context).getObject(url, new BlogDetailSubscriber(this, callback));
    }

    /**
     * Receives the parsed posts, or null when the answer held no posts or was not JSON.
     */
    public interface BlogListCallback {
        void onListLoaded(ArrayList<BlogListItem> bloglist);
    }

    /**
     * Categories arrive as BlogListItem entries marked as categories, with an "all categories"
     * entry first.
     */
    public interface CategoryListCallback {
        void onListLoaded(ArrayList<BlogListItem> categorylist);
    }

    public interface BlogDetailCallback {
        void onDetailLoaded(PostContent detail);

    }

}
