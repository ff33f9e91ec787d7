package app.forum.nav;

import app.model.LinkOpenModeBean;
import app.model.RedirectBean;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.model.MelvodexForum;

import java.net.URI;

import rx.Observable;
import rx.Subscriber;

public class SubforumTask implements Observable.OnSubscribe {
    public final LinkResolver resolver;
    public final RedirectBean redirectBean;

    public SubforumTask(LinkResolver resolver, RedirectBean urlState) {
        this.resolver = resolver;
        this.redirectBean = urlState;
    }

    @Override
    public void call(Object info) {
        Subscriber subscriber = (Subscriber) info;
        RedirectBean state = this.redirectBean;
        boolean isHomePage;

        String url = state.resolveUrl();
        // No url, no forum or a forum id of 0 means not home. The id must be non-null, since
        // intValue is called on it.
        if (url == null || state.forum == null || state.forum.getId().intValue() == 0) {
            isHomePage = false;
        } else if (state.linkOpenMode.openMode >= 257 && state.linkOpenMode.openMode <= 263) {
            isHomePage = false;
        } else if (url.endsWith("location=index") || url.endsWith("index.php")
                || url.endsWith("index.php/forum/index") || url.endsWith("activity.php")
                || url.endsWith("forums.php") || state.linkOpenMode.openMode == 0) {
            // Listed index-page endings, or open mode 0, count as home; for example,
            // ".../index.php" is home.
            isHomePage = true;
        } else {
            try {
                // URI.create throws on a malformed url, and the catch below then treats it as not
                // home.
                String path = URI.create(url).getPath();
                if ("/".equals(path) || "".endsWith(path)) {
                    isHomePage = true;
                } else if (state.forum == null) {
                    isHomePage = false;
                } else {
                    String forumUrl = state.forum.getUrl();
                    if (!url.endsWith("/")) {
                        url = url + "/";
                    }
                    if (!StringUtils.isEmptyString(forumUrl) && !forumUrl.endsWith("/")) {
                        forumUrl = forumUrl + "/";
                    }
                    isHomePage = url.equalsIgnoreCase(forumUrl);
                }
            } catch (Exception e) {
                isHomePage = false;
            }
        }

        if (isHomePage) {
            this.redirectBean.linkOpenMode.openMode = 256;
        } else if (this.redirectBean.linkOpenMode.openMode >= 256 && this.redirectBean.linkOpenMode.openMode <= 263) {
            MelvodexForum forum = this.redirectBean.forum;
            if (forum != null) {
                String urlToCompare = forum.getUrl();
                if (urlToCompare.startsWith("https://")) {
                    urlToCompare = urlToCompare.replace("https://", "");
                } else if (urlToCompare.startsWith("http://")) {
                    urlToCompare = urlToCompare.replace("http://", "");
                }
                if (urlToCompare.contains("www.")) {
                    urlToCompare = urlToCompare.replace("www.", "");
                }
                if (urlToCompare.contains("/forums")) {
                    urlToCompare = urlToCompare.replace("/forums", "");
                }

                if (this.redirectBean.resolveUrl() != null && !this.redirectBean.resolveUrl().contains(urlToCompare)) {
                    this.redirectBean.linkOpenMode.openMode = 65536;
                }
            }
        }

        // paths listed in the forum's ignore string
        boolean ignored = false;
        RedirectBean bean = this.redirectBean;
        if (bean.forum != null && !StringUtils.isEmptyString(bean.forum.getIgnoreStr())) {
            String ignoreStr = bean.forum.getIgnoreStr();
            if (!StringUtils.isEmptyString(ignoreStr)) {
                // Each entry is wrapped in slashes before the contains test. For example, "admin"
                // becomes "/admin/", which matches ".../admin/panel" but not ".../administrator".
                for (String ignoredPath : ignoreStr.split(",")) {
                    if (!ignoredPath.startsWith("/")) {
                        ignoredPath = StringHelper.concatTwoStrings("/", ignoredPath);
                    }
                    if (!ignoredPath.endsWith("/")) {
                        ignoredPath = StringHelper.concatTwoStrings(ignoredPath, "/");
                    }
                    LinkOpenModeBean linkOpenMode = bean.linkOpenMode;
                    if (linkOpenMode != null) {
                        String openLinkUrl = linkOpenMode.openLinkUrl;
                        if (openLinkUrl != null && openLinkUrl.contains(ignoredPath)) {
                            ignored = true;
                            break;
                        }
                    }
                }
            }
        }
        if (ignored) {
            this.redirectBean.linkOpenMode.openMode = 65536;
        }
        // A forum's screen without its forum opens as a plain url; the validator emits the bean.
        new ForumStateValidator(resolver, this.redirectBean).call(subscriber);
    }

}
