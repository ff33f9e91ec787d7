/*
 * Fetches preview cards for links found in post sections. loadLinkPreviews collects the distinct
 * links and splits them into batches of at most ten, and requestPreviewBatch posts each batch to
 * the URL-analysis endpoint. The JSON reply is parsed into a map of UniversalCard values. Any URL
 * left without a parsed card gets a placeholder card from buildFallbackPreviews. The callback
 * fires once per batch, not once per loadLinkPreviews call.
 */
package app.follow;

import android.content.Context;

import app.account.HttpRequestHelper;

import com.melvodex.base.network.action.OkTkAjaxAction;
import app.forum.cache.AppUtils;
import app.network.request.ApiResponse;
import app.util.StringUtils;
import app.post.model.PostContentHost;
import app.post.model.UniversalCard;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkPreviewLoader {

    public Context appContext;

    public LinkPreviewLoader(Context context) {
        this.appContext = context.getApplicationContext();
    }

    public void loadLinkPreviews(List<? extends PostContentHost> sections,
                                 LinkPreviewCallback callback) {
        // With no sections, or no links in any section, the method returns without ever calling
        // the callback.
        if (AppUtils.isEmptyCollection(sections)) {
            return;
        }

        // A HashSet drops links repeated across sections, so each URL is requested once per call.
        // The set's iteration order, and so the grouping into batches, is not defined.
        Set<String> linkSet = new HashSet<>();
        for (PostContentHost section : sections) {
            if (!AppUtils.isEmptyCollection(section.getNeedParsingLinkList())) {
                linkSet.addAll(section.getNeedParsingLinkList());
            }
        }

        ArrayList<String> links = new ArrayList<>(linkSet);
        if (AppUtils.isEmptyCollection(links)) {
            return;
        }

        // Batch requests (max 10 per request)
        for (int start = 0; start < links.size(); ) {
            // Example with 23 links: the batches are [0,10), [10,20) and [20,23). The last slice
            // is clamped to the list size, and start then jumps to end (30), which ends the loop.
            var end = start + 10;
            if (end > links.size()) {
                // subList is a view of links. Copying it gives each request its own list, which
                // parse later clones and the fallback iterates.
                var batch = new ArrayList<>(links.subList(start, links.size()));
                requestPreviewBatch(batch, callback);
            } else {
                var batch = new ArrayList<>(links.subList(start, end));
                requestPreviewBatch(batch, callback);
            }
            start = end;
        }
    }

    public final void requestPreviewBatch(ArrayList<String> urls,
                                          LinkPreviewCallback callback) {
        OkTkAjaxAction ajax = new OkTkAjaxAction(appContext);
        Map<String, Object> params = new HashMap<>();
        // The URLs travel as one JSON array string under the urls key.
        params.put("urls", new JSONArray(urls).toString());

        String apiUrl = AppUtils.buildUrl(appContext, "https://apis.service.example/api/analyse_url");
        // onSuccess casts its argument to the map that parse returns, so the two methods must stay
        // in step on that type.
        HttpRequestHelper.JsonCallback requestCallback = new HttpRequestHelper.JsonCallback() {
            @Override
            public Object parse(Object json) {
                ApiResponse response = ApiResponse.parse(json);
                HashMap<String, UniversalCard> previewMap;
                // A failed, unparseable or empty reply falls back to placeholder cards for the
                // whole batch.
                if (response == null || !response.success || response.dataArray == null
                        || response.dataArray.length() == 0) {
                    previewMap = buildFallbackPreviews(LinkPreviewLoader.this, urls);
                    return previewMap;
                }

                previewMap = new HashMap<>();
                // missingUrl starts as a copy of the batch and loses each URL that gets a parsed
                // card. Whatever is left afterwards gets placeholder cards.
                var missingUrl = (ArrayList<String>) urls.clone();
                for (int index = 0; index < response.dataArray.length(); index++) {
                    var item = response.dataArray.optJSONObject(index);
                    // Entries lacking type or origin_url are skipped, so their URLs stay in
                    // missingUrl and end up with placeholders.
                    if (item == null || StringUtils.isEmptyString(item.optString("type")) || StringUtils.isEmptyString(item.optString("origin_url"))) {
                        continue;
                    }
                    var card = new UniversalCard(item.optString("origin_url"),
                            item.optString("type"));
                    // Reply fields map onto the card as follows: title to title, content to
                    // subtitle, author_name to summary, target_url to imageUrl and domain to link.
                    card.title = item.optString("title");
                    card.subtitle = item.optString("content");
                    card.summary = item.optString("author_name");
                    item.optString("author_avatar");
                    item.optString("author_uid");
                    card.imageUrl = item.optString("target_url");
                    card.link = item.optString("domain");

                    var previewInfo = item.optJSONObject("preview");
                    if (previewInfo != null) {
                        var origModel = new TopicPreviewInfoBean();
                        origModel.setOriginUrl(previewInfo.optString("orig_url"));
                        origModel.setType(previewInfo.optString("type"));
                        origModel.setVideoType(previewInfo.optString("video_type"));
                        origModel.setVideoUrl(previewInfo.optString("video_url"));
                        // A missing width or height defaults to 0.
                        origModel.setOriginImgWidth(previewInfo.optInt("width", 0));
                        origModel.setOriginImgHeight(previewInfo.optInt("height", 0));

                        card.previewInfo = origModel;
                    }

                    // A later entry with the same cardId replaces an earlier one in the map.
                    previewMap.put(card.cardId, card);
                    missingUrl.remove(card.cardId);
                }

                if (!AppUtils.isEmptyCollection(missingUrl)) {
                    previewMap.putAll(buildFallbackPreviews(LinkPreviewLoader.this, missingUrl));
                }
                return previewMap;
            }

            @Override
            public void onSuccess(Object json) {
                var previewMap = (HashMap<String, UniversalCard>) json;
                if (callback != null) {
                    callback.onPreviewsLoaded(previewMap);
                }
            }

            @Override
            public void onError(Call call, Exception error) {
                // On a request error every URL of the batch gets a placeholder card. With a null
                // callback the result is dropped.
                if (callback != null) {
                    callback.onPreviewsLoaded(buildFallbackPreviews(LinkPreviewLoader.this, urls));
                }
            }
        };

        // Request parameters are sent as strings
        HashMap<String, String> requestParams = new HashMap<>();
        // Any entry whose conversion throws, such as one with a null value, is left out of the
        // request.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            try {
                requestParams.put(entry.getKey(), entry.getValue().toString());
            } catch (Exception e) {
            }
        }
        ajax.postObject(apiUrl, requestParams, requestCallback);
    }

    public static HashMap<String, UniversalCard> buildFallbackPreviews(LinkPreviewLoader loader,
                                                                       ArrayList<String> urls) {
        // The loader is only checked for null. Each URL becomes a card of type tk-self-analyse,
        // keyed by the URL itself.
        Objects.requireNonNull(loader);
        HashMap<String, UniversalCard> previewMap = new HashMap<>();
        for (String url : urls) {
            UniversalCard card = new UniversalCard(url, "tk-self-analyse");
            previewMap.put(url, card);
        }
        return previewMap;
    }

    /**
     * Receives one map per batch, so a call with 25 links leads to three invocations when every
     * request completes.
     */
    public interface LinkPreviewCallback {
        void onPreviewsLoaded(HashMap<String, UniversalCard> previews);
    }
}
