/*
 * Emitter action that builds the gallery images URL for a forum and page. It then runs
 * syncGetObject on that URL and hands the outcome to GalleryImagesCallback, which emits it on the
 * given emitter.
 */
package app.feed.gallery;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.util.StringUtils;

import com.melvodex.base.network.action.OkTkAjaxAction;

import rx.Emitter;
import rx.functions.Action1;

public class GalleryImagesFetchAction implements Action1 {
    public final GalleryConfig holder;
    public final String forumId;
    public final int page;

    public GalleryImagesFetchAction(GalleryConfig holder, String forumId, int page) {
        this.holder = holder;
        this.forumId = forumId;
        this.page = page;
    }

    @Override
    public void call(Object obj) {
        Emitter emitter = (Emitter) obj;
        OkTkAjaxAction action = new OkTkAjaxAction(holder.context);

        StringBuilder urlString = new StringBuilder();
        urlString.append(AppUtils.buildUrl(holder.context, "https://apis.forum-service.example/api/forum_images"));
        // Each extra parameter is appended with a leading &, never with ?. A null or empty forum
        // id leaves out fid.
        if (!StringUtils.isEmptyString(forumId)) {
            urlString.append("&fid=");
            urlString.append(forumId);
        }
        // Page 0 leaves out the page parameter. Any other page is appended, for example page 3
        // adds &page=3.
        if (0 == page) ;
        else {
            urlString.append("&page=");
            urlString.append(page);
        }

        action.timeout = 10000;
        action.syncGetObject(urlString.toString(), new GalleryImagesCallback(this, emitter));
    }
}
