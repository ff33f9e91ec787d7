/*
 * Rx source that turns one normalized URL into a LinkOpenModeBean, emits it once and completes. A
 * blank URL or a bare scheme gets open mode 7 with no parsing. Any other URL is URL-decoded and
 * its query pairs are scanned before ForumLinkHelper.parseLinkTarget fills in further fields. A
 * decoding or parsing failure goes to onError instead.
 */
package app.forum.nav;

import app.forum.link.ForumLinkHelper;
import app.model.LinkOpenModeBean;
import app.util.StringUtils;

import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscriber;

public class CampaignParser implements Observable.OnSubscribe {
    public final String url;
    public CampaignParser(LinkResolver resolver, String s) {
        this.url = s;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        LinkOpenModeBean linkOpenModeObject = new LinkOpenModeBean(url);
        if (StringUtils.isEmptyString(url) || "melvodex://".equalsIgnoreCase(url) || "tapa://".equalsIgnoreCase(url) || "http://".equals(url)) {
            linkOpenModeObject.openMode = 7;
            subscriber.onNext(linkOpenModeObject);
            subscriber.onCompleted();
            return;
        }

        try {
            String decodedUrl = URLDecoder.decode(url, "utf-8");
            // Group 2 is the key and group 3 is the value up to the next & or ?; for
            // "x?a=1&utm_campaign=spring" the second match gives key utm_campaign and value
            // spring.
            Matcher p = Pattern.compile("([\\?|&])(.+?)=([^&?]*)").matcher(decodedUrl);
            while (p.find()) {
                if ("utm_campaign".equalsIgnoreCase(p.group(2).trim())) {
                    // If a key repeats, the last match wins.
                    linkOpenModeObject.extraUrl = p.group(3).trim();
                }
                if ("utm_piwikid".equalsIgnoreCase(p.group(2).trim())) {
                    linkOpenModeObject.extraParam = p.group(3).trim();
                }
                try {
                    if ("location".equals(p.group(2))
                            && "app_resubscribe".equals(p.group(3))) {
                        linkOpenModeObject.openMode = 9;
                    }
                } catch (Exception ignore) {
                }
            }

            // Runs after the query scan, on the decoded URL, against the same bean.
            ForumLinkHelper.parseLinkTarget(decodedUrl).apply(linkOpenModeObject);

            subscriber.onNext(linkOpenModeObject);
            subscriber.onCompleted();
        } catch (Exception e) {
            subscriber.onError(e);
        }
    }
}
