/*
 * Turns the JSON answer for one blog post into a PostContent for the caller's BlogDetailCallback.
 * parse() reads the answer and uses the owner fetcher's context and forum status to render the
 * body as BB-code elements. onSuccess() passes on what it is given when that is a PostContent, and
 * null otherwise. A non-JSON answer, a missing "result", or a JSON error before the tags are read
 * each make parse() return null.
 */
package app.blog.request;

import app.account.HttpRequestHelper;
import app.util.JsonPrefs;
import app.util.StringUtils;
import app.util.ValueConverter;
import app.post.data.PostContent;

import com.syledor.tapatalkpro.bean.InterestTag;
import com.melvodex.postlib.model.BBcodeUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BlogDetailSubscriber extends HttpRequestHelper.JsonCallback {

    public final BlogListFetcher owner;
    public final BlogListFetcher.BlogDetailCallback callback;

    public BlogDetailSubscriber(BlogListFetcher source, BlogListFetcher.BlogDetailCallback callback) {
        this.owner = source;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object detail) {
        // With no callback, the result is dropped.
        if (callback != null) {
            if (detail instanceof PostContent) {
                callback.onDetailLoaded((PostContent) detail);
            } else {
                callback.onDetailLoaded(null);
            }
        }
    }

    @Override
    public Object parse(Object originObj) {
        JSONObject response = null;
        if (originObj instanceof JSONObject) {
            response = (JSONObject) originObj;
        }
        BlogListFetcher source = owner;
        PostContent detail = null;
        // Both result and result.blog must be JSON objects. A missing blog makes getJSONObject
        // throw JSONException, so detail stays null.
        if (response != null && response.has("result")) {
            try {
                JSONObject result = response.getJSONObject("result");
                JSONObject jsonBlog = result.getJSONObject("blog");
                JsonPrefs blog = new JsonPrefs(jsonBlog);
                PostContent detail2 = new PostContent();
                blog.getString("next", "");
                blog.getString("next_title", "");
                // The post body goes into pageInfo. It is also the input for the BB-code rendering
                // below.
                detail2.pageInfo = blog.getString("content", "");
                blog.getString("prev_title", "");
                // Post fields are stored in PostContent fields with other names: title into
                // threadTitle, blog_id into forumName, permalink into title, timestamp into
                // forumUrl, link into subtitle, and the author's name into subforumLink. Code that
                // reads the detail must use the same mapping.
                detail2.threadTitle = blog.getString("title", "");
                detail2.forumName = blog.getString("blog_id", "");
                // The comment count is stored as text, with JsonPrefs.defaultInt passed as the
                // default for when it is absent.
                detail2.searchId = blog.getInteger("comment_count",JsonPrefs.defaultInt)+"";
                detail2.title = blog.getString("permalink", "");
                blog.getString("prev", "");
                detail2.forumUrl = blog.getString("timestamp", "");
                detail2.subtitle = blog.getString("link", "");
                JSONObject jsonObject = blog.getJsonObject("author");
                JsonPrefs author = new JsonPrefs(jsonObject);
                author.getString("avatar", "");
                author.getString("user_id", "");
                detail2.subforumLink = author.getString("name", "");
                JSONArray catetoryObj = blog.getJsonArray("category", null);
                BBcodeUtil bbcodeUtil = new BBcodeUtil(source.context);
                // This comes after pageInfo is set because it renders that text with the owner's
                // context and forum status.
                detail2.bbElements = bbcodeUtil.process(detail2.pageInfo, source.forumStatus, true, true, false, 0, detail2, true);
                if (catetoryObj != null && catetoryObj.length() > 0) {
                    JSONObject allCatetoryObj = catetoryObj.optJSONObject(0);
                    if (allCatetoryObj != null) {
                        JsonPrefs allCate = new JsonPrefs(allCatetoryObj);
                        allCate.getString("cat_id", "");
                        allCate.getString("name", "");
                        allCate.getString("count", "");
                        allCate.getString("parent", "");
                    }
                    // Categories become tags. Each entry with a non-empty name other than
                    // "Uncategorized" (in any case) is added to bookmarkList, which is created on
                    // first use. Unlike the tags below, categories are added without checking
                    // whether the list already holds them.
                    for (int i = 0; i < catetoryObj.length(); i++) {
                        JSONObject json = catetoryObj.optJSONObject(i);
                        if (json != null) {
                            String tagName = ValueConverter.toStringValue(json.opt("name"));
                            if (!StringUtils.isEmptyString(tagName) && !tagName.equalsIgnoreCase("Uncategorized")) {
                                InterestTag tag = InterestTag.getTag(tagName);
                                if (detail2.bookmarkList == null) {
                                    detail2.bookmarkList = new ArrayList<>();
                                }
                                detail2.bookmarkList.add(tag);
                            }
                        }
                    }
                }
                JSONArray tagObj = blog.getJsonArray("tag", null);
                detail = detail2;
                // a failure while reading the tags keeps the detail parsed so far
                try {
                    if (tagObj != null && tagObj.length() > 0) {
                        for (int i = 0; i < tagObj.length(); i++) {
                            JSONObject j = tagObj.optJSONObject(i);
                            InterestTag tag = InterestTag.getTag(j);
                            // A tag is added only when its display text is non-empty, is not
                            // "Uncategorized" in any case, and bookmarkList does not already
                            // contain an equal tag.
                            if (tag != null && !StringUtils.isEmptyString(tag.getTagDisplay()) && !tag.getTagDisplay().equalsIgnoreCase("Uncategorized") && (detail2.bookmarkList == null || !detail2.bookmarkList.contains(tag))) {
                                if (detail2.bookmarkList == null) {
                                    detail2.bookmarkList = new ArrayList<>();
                                }
                                detail2.bookmarkList.add(tag);
                            }
                        }
                    }
                } catch (Exception e) {
                }
            } catch (JSONException e) {
                // A JSON error before detail is set makes the method return null.
                e.printStackTrace();
            }
        }
        return detail;
    }

}
