/*
 * Resolves a LinkOpenModeBean into a RedirectBean along the first of four paths that applies.
 * App-scheme links go to the redirect API and are finished by ForumInfoCallback. A non-empty
 * forumId is served from ForumCache, or loaded through ForumListLoader on a cache miss. A
 * non-empty siteUrl, unless openMode is 9, is reduced to a host and the forum is loaded by that
 * host. Any other request is emitted as it is. Each path ends the subscriber either right away or
 * from the callback it registers.
 */
package app.forum.nav;

import android.content.Context;

import app.account.ForumListLoader;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.model.LinkOpenModeBean;
import app.model.RedirectBean;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.action.OkTkAjaxAction;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

public class ForumRedirectOnSubscribe implements Observable.OnSubscribe<RedirectBean> {
    public final LinkResolver owner;
    public final LinkOpenModeBean request;
    public ForumRedirectOnSubscribe(LinkResolver owner, LinkOpenModeBean request) {
        this.owner = owner;
        this.request = request;
    }

    @Override
    public void call(Subscriber<? super RedirectBean> subscriber) {
        ContextHolder holder = new ContextHolder(owner.context);
        ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
        LinkOpenModeBean request = this.request;
        if (request.isAppScheme) {
            // resolve the link through the redirect API
            String siteUrl = request.openLinkUrl;
            String melvodexForumId = request.forumId;
            // A null forumId gives fid 0; otherwise AppUtils.toIntOrZero converts it.
            int fid = melvodexForumId != null ? AppUtils.toIntOrZero(melvodexForumId) : 0;

            ContextHolder.Listener callback = new SubscriberCallback(this, subscriber);

            // The fid travels in holder.flags to ForumInfoCallback, which passes it to
            // ForumConfig.parse.
            holder.flags = fid;
            String url = "https://apis.forumhub.example/api/redirect";
            if (!StringUtils.isEmptyString(siteUrl)) {
                try {
                    // If encoding fails, the error is only printed and the url keeps no url
                    // parameter.
                    url += ("?url=" + URLEncoder.encode(siteUrl, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            // The fid is appended with "&" after "?url=", or starts the query with "?" when the
            // site URL was empty.
            if (fid != 0) {
                // Example: siteUrl "a" and fid 7 give a query of "?url=a&fid=7"; an empty siteUrl
                // with fid 7 gives "?fid=7".
                url = StringHelper.concatStringStringInt(url, url.contains("?") ? "&fid=" : "?fid=", fid);
            }
            new OkTkAjaxAction(holder.appContext)
                    .getObject(url, new ForumInfoCallback(holder, callback));
        } else if (!StringUtils.isEmptyString(request.forumId)) {
            RedirectBean redirect = new RedirectBean();
            String forumId = request.forumId;
            ForumLoader loader = new ForumLoader(owner.context);

            Context context = owner.context;
            ForumLoader.ForumListener listener = new ForumCallback(this, redirect, subscriber);
            ArrayList forumIdList = StringHelper.createSingletonList(forumId);
            // On a cache hit the listener runs synchronously on this thread; on a miss the
            // single-id list is loaded and the listener is reached through SecondForumCallback.
            MelvodexForum forum = forumCache.getForumByIdString(forumId);
            if (forum != null) {
                listener.onForumLoaded(forum);
            } else {
                new ForumListLoader(context).loadForums(forumIdList, null, new SecondForumCallback(loader, listener));
            }
        } else if (!StringUtils.isEmptyString(request.siteUrl) && request.openMode != 9) {
            RedirectBean redirect = new RedirectBean();
            ForumLoader loader = new ForumLoader(owner.context);
            String siteUrl = request.siteUrl;
            ForumLoader.ForumListener listener = new ForumResolveCallback(this, redirect, subscriber);

            if (siteUrl.startsWith("melvodex://")) {
                // Melvodex-scheme links are rewritten to http with all whitespace stripped before
                // parsing.
                siteUrl = siteUrl.replace("com.syledor.tapatalkpro.activity", "").replace("melvodex://", "http://").replaceAll("\\s*", "");
            } else if (!siteUrl.startsWith("http://") && !siteUrl.startsWith("https://")) {
                siteUrl = StringHelper.concatTwoStrings("http://", siteUrl);
            }
            String url = null;
            try {
                // A malformed url throws here; the catch reports a null forum, which
                // ForumResolveCallback turns into openMode 65536 and still completes the stream.
                URI uri = URI.create(siteUrl);
                url = uri.getHost();
                if (siteUrl.contains("www.forumhub.example")) {
                    url += uri.getPath();
                }
            } catch (Exception e) {
                e.printStackTrace();
                listener.onForumLoaded(null);
                return;
            }
            ArrayList<String> lst = new ArrayList<>();
            lst.add(url);

            // The forum is looked up by url only; the id list is null here.
            new ForumListLoader(loader.appContext).loadForums(null, lst, new FirstForumCallback(loader, listener));
        } else {
            // No usable id or url: the request is emitted unchanged inside an otherwise empty
            // RedirectBean.
            RedirectBean redirect = new RedirectBean();
            redirect.linkOpenMode = this.request;
            subscriber.onNext(redirect);
            subscriber.onCompleted();
        }
    }
}
