/*
 * Provides forum lookups for onboarding as RxJava Observables, each of which makes its request
 * inside the subscribe call. fetchForumsByCategory sends a GET with the category ids and page, and
 * ForumListParser emits a category map from the answer. searchForums posts search parameters, and
 * ForumSearchCallback emits a ForumPage. Both turn JSON arrays into forum objects through
 * parseForums, and emitted values are buffered if the subscriber falls behind.
 */
package app.onboarding;

import android.content.Context;

import app.account.PostObjectCallback;
import app.forum.cache.AppUtils;
import app.forum.parse.ForumJsonParser;
import app.network.request.OkHttpManager;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

import rx.Emitter;
import rx.Observable;
import rx.functions.Action1;

/**
 * Actions related to forum lookup
 */
public class ForumRepository {


    /**
     * The holder for a page of forums
     */
    public static class ForumPage {
        /**
         * Filled from the search answer's success flag.
         */
        public boolean hasMore;
        public List<MelvodexForum> forums; // possible null
    }

    public Context context;

    public ForumRepository(Context context) {
        // Only the application context is kept, and the nested request classes read it from here.
        this.context = context.getApplicationContext();
    }

    /**
     * @param categories - category ids, may be null
     * @param page       - page to load
     * @return - LinkedHashMap<String, ArrayList> - category / forums
     */
    public Observable<LinkedHashMap<String, ArrayList>> fetchForumsByCategory(final ArrayList<String> categories, final int page) {
        // Nothing is sent until the Observable is subscribed, and each subscription sends the
        // request again.
        return Observable.create(new ForumListCallback(this, categories, page), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Loads the forums of the given categories and passes them to the emitter
     */
    static class ForumListCallback implements Action1<Emitter<LinkedHashMap<String, ArrayList>>> {
        final ForumRepository repository;
        final ArrayList<String> categories;
        final int page;

        ForumListCallback(ForumRepository repository, ArrayList<String> categories, int page) {
            this.repository = repository;
            this.categories = categories;
            this.page = page;
        }

        @Override
        public void call(Emitter<LinkedHashMap<String, ArrayList>> emitter) {
            Context context = repository.context;
            String cids = "";
            // Null or empty categories send an empty cid.
            if (categories != null && categories.size() != 0) {
                StringBuilder cids_sb = new StringBuilder("");
                boolean isFirst = true;
                for (String s : categories) {
                    if (isFirst) {
                        isFirst = false;
                    } else {
                        cids_sb.append(",");
                    }
                    // Ids are URL-encoded and joined by commas; ["3", "7"] with page 2 asks for
                    // cid=3,7&page=2.
                    cids_sb.append(StringUtils.urlEncode(s));
                }
                cids = cids_sb.toString();
            }
            String url = AppUtils.buildUrl(context, "http://apis.service.example/api/onboarding/forumsByCategory?cid=" + cids + "&page=" + page);
            final OkTkAjaxAction syncAction = new OkTkAjaxAction(repository.context);
            // ForumListParser reads this object's repository and categories and emits into the
            // same emitter.
            syncAction.syncGetObject(url, new ForumListParser(this, emitter));
        }
    }


    public final ArrayList<MelvodexForum> parseForums(JSONArray forumList) {
        // A null or empty array gives null rather than an empty list, while a non-empty array
        // whose entries all fail gives an empty list.
        if (null == forumList || forumList.length() == 0)
            return null;
        ArrayList<MelvodexForum> forums = new ArrayList<>();
        for (int i = 0; i < forumList.length(); i++) {
            try {
                forums.add(ForumJsonParser.parseForum(forumList.getJSONObject(i)));
            } catch (JSONException e) {
                // forums that can't be parsed are skipped
            }
        }
        return forums;
    }


    /* a single page search by search term */
    public Observable<ForumPage> searchForums(final String key, final int onboarding, final int tagSearch, final String cid, final String type, final int page) {
        return Observable.create(new ForumSearchParent(this, key, onboarding, tagSearch, type, page), Emitter.BackpressureMode.BUFFER);
    }

    /**
     * Runs a forum search and passes the page to the emitter
     */
    static class ForumSearchParent implements Action1<Emitter<ForumPage>> {
        final ForumRepository repository;
        final String key;
        final int onboarding;
        final int tagSearch;
        final String type;
        final int page;

        ForumSearchParent(ForumRepository repository, String key, int onboarding, int tagSearch, String type, int page) {
            this.repository = repository;
            this.key = key;
            this.onboarding = onboarding;
            this.tagSearch = tagSearch;
            this.type = type;
            this.page = page;
        }

        @Override
        public void call(final Emitter<ForumPage> emitter) {
            // Starts from the shared config parameters, then asks for compact results, 10 per
            // page.
            HashMap<String, Object> params = StringHelper.buildConfigMap(repository.context, true, true);
            params.put("compact", 1);
            params.put("per_page", 10);  // 10 forums
            params.put("onboarding", onboarding);
            // A tagSearch of -1, an empty key, a page of 0 and an empty type are each left out of
            // the request.
            if (tagSearch != -1) {
                params.put("tag_search", tagSearch);
            }
            if (!StringUtils.isEmptyString(key)) {
                params.put("key", StringUtils.urlEncode(key));
            }
            // no category id is sent with the search
            if (!StringUtils.isEmptyString((String) null)) {
                params.put("cid", (String) null);
            }
            if (page != 0) {
                params.put("page", page);
            }
            if (!StringUtils.isEmptyString(type)) {
                params.put("type", type);
            }
            OkTkAjaxAction syncAction = new OkTkAjaxAction(repository.context);
            // The callback reaches this object's repository to parse the forums.
            ForumSearchCallback callback = new ForumSearchCallback(this, emitter);
            HashMap<String, String> stringParams = new HashMap<>();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                try {
                    // A null value makes toString throw, which leaves that parameter out.
                    stringParams.put(entry.getKey(), entry.getValue().toString());
                } catch (Exception e) {
                    // entries that can't be converted are left out
                }
            }
            RequestCall call = StringHelper.buildPostRequest("https://apis.service.example/search_forum_v2", stringParams);
            long timeout = syncAction.timeout;
            // The action's timeout, when positive, is used for both write and read; otherwise the
            // client's own timeouts stay in place.
            if (timeout > 0L) {
                call.writeTimeOut(timeout);
                call.readTimeOut(syncAction.timeout);
            }
            // The answer is handed to a PostObjectCallback along with the URL, the parameters and
            // the ForumSearchCallback that emits the page.
            call.syncExecute(OkHttpManager.getClient(syncAction.context),
                    new PostObjectCallback(syncAction, callback, "https://apis.service.example/search_forum_v2", stringParams));
        }
    }

}
