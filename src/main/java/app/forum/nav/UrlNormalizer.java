/*
 * Rx source that emits one cleaned URL string and completes. The first matching app scheme is
 * rewritten to http:, then the result is trimmed and &amp; entities become &. A null URL emits an
 * empty string.
 */
package app.forum.nav;

import rx.Observable;
import rx.Subscriber;

public class UrlNormalizer implements Observable.OnSubscribe {
    public final LinkResolver resolver;
    public final String url;

    public UrlNormalizer(LinkResolver resolver, String s) {
        this.resolver = resolver;
        this.url = s;
    }

    @Override
    public void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        String originalUrl = url;
        String finalUrl = "";
        if (originalUrl != null) {
            String trimmedUrl;
            // Checks run in this order, so a URL holding both "tapa:" and "melvodex:" takes only
            // the first rewrite.
            if (originalUrl.contains("tapa:")) {
                // String.replace rewrites every occurrence, not only a leading one.
                trimmedUrl = originalUrl.replace("tapa:", "http:");
            } else { 
                if (originalUrl.contains("melvodex:")) {
                    String cleanedUrl = originalUrl.replace(" com.syledor.tapatalkpro.activity", "");
                    trimmedUrl = (originalUrl.contains("http")
                            ? cleanedUrl.replace("melvodex://", "")
                            : cleanedUrl.replace("melvodex:", "http:"));
                } else { 
                    if (originalUrl.contains("melvodex-byo:")) {
                        trimmedUrl = originalUrl.replace("melvodex-byo:", "http:");
                    } else if (originalUrl.contains("ttbyo-")) { 
                        trimmedUrl = originalUrl.replaceAll("ttbyo-\\d*:", "http:");
                    } else {
                        trimmedUrl = originalUrl;
                    }
                }
            }
            trimmedUrl = trimmedUrl.trim();
            // For example, "a?x=1&amp;y=2 " becomes "a?x=1&y=2".
            finalUrl = trimmedUrl.replaceAll("&amp;", "&").trim();
        }
        subscriber.onNext(finalUrl);
        subscriber.onCompleted();
    }
}
