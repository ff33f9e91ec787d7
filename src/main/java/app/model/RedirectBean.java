package app.model;

import app.util.StringUtils;

import com.melvodex.base.model.MelvodexForum;

/**
 * Pairs a redirect URL with a forum and link-open details, and picks the URL to open.
 */
public class RedirectBean {
    public String url;
    public MelvodexForum forum;
    public LinkOpenModeBean linkOpenMode;

    /**
     * Chooses the URL by priority: url, then openLinkUrl, then siteUrl. If all are empty, or url
     * is empty and linkOpenMode is null, it returns "".
     */
    public String resolveUrl() {
        if (!StringUtils.isEmptyString(url))
            return url;
        if (linkOpenMode != null) {
            if (!StringUtils.isEmptyString(linkOpenMode.openLinkUrl))
                return linkOpenMode.openLinkUrl;
            else if (!StringUtils.isEmptyString(linkOpenMode.siteUrl))
                return linkOpenMode.siteUrl;
        }
        return "";
    }

    @Override
    public String toString() {
        // Prints "not forum fund" in place of the id when forum is null.
        return "RedirectBean{" +
                "mUrl='" + url + '\'' +
                "mMelvodexForumId=" + (forum != null ? forum.getId() : "not forum fund") +
                ", mLinkOpenModeBean=" + linkOpenMode +
                '}';
    }
}
