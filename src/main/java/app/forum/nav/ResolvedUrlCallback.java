/*
 * Turns an engine response into a full url, emits it once and completes. On success, a result flag
 * that is not false leads to one of two paths. A url field containing "http" is used as is. Any
 * other url field is treated as relative and joined to the scheme, host, optional port and path of
 * the forum status url. A failed response, a missing response or a false result emits the empty
 * string.
 */
package app.forum.nav;

import app.network.request.AbstractEngineListener;
import app.text.StringHelper;
import app.util.MapPrefs;
import app.util.StringUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.EngineResponse;

import java.net.URI;
import java.util.HashMap;

import rx.Emitter;

public class ResolvedUrlCallback extends AbstractEngineListener {
    public final Emitter emitter;
    public final ForumUrlBuilder.ResolverOwner parent;

    public ResolvedUrlCallback(ForumUrlBuilder.ResolverOwner bridge, Emitter emitter) {
        this.parent = bridge;
        this.emitter = emitter;
    }

    @Override
    public void onResponse(EngineResponse response) {
        ForumUrlBuilder parent = this.parent.getBuilder();
        ForumStatus forumStatus = parent.forumStatus;
        String computedUrl = "";
        if (response.isSuccess() && response.getResponse() != null) {
            MapPrefs map = new MapPrefs((HashMap) response.getResponse());
            // A missing result key counts as true.
            if (map.getBooleanOrDefault("result", Boolean.valueOf(true))) {
                String url2 = map.getString("url", "");
                if (url2.contains("http")) {
                    computedUrl = map.getString("url", "");
                } else {
                    URI uri = URI.create(forumStatus.getUrl());
                    if (!uri.isAbsolute()) {
                        uri = URI.create(StringHelper.newBuilderFromString("http://").append(uri.toString()).toString());
                    }
                    // getPort is -1 when the url has no port, so only an explicit port is kept.
                    if (uri.getPort() > 0) {
                        if (uri.toString().startsWith("https")) {
                            // Only this https-with-port branch lowercases the built base.
                            computedUrl = StringHelper.newBuilderFromString("https://").append(uri.getHost()).append(":").append(uri.getPort()).append(uri.getPath()).toString().toLowerCase();
                        } else {
                            computedUrl = StringHelper.newBuilderFromString("http://").append(uri.getHost()).append(":").append(uri.getPort()).append(uri.getPath()).toString();
                        }
                    } else if (uri.toString().startsWith("https")) {
                        computedUrl = StringHelper.newBuilderFromString("https://").append(uri.getHost()).append(uri.getPath()).toString();
                    } else {
                        computedUrl = StringHelper.newBuilderFromString("http://").append(uri.getHost()).append(uri.getPath()).toString();
                    }
                    computedUrl = StringHelper.newBuilderFromString(computedUrl.replace(" ", "%20")).append(url2.replaceFirst("\\./", "/")).toString();
                }
            }
        }
        StringUtils.isEmptyString(computedUrl);
        emitter.onNext(computedUrl);
        emitter.onCompleted();
    }
}
