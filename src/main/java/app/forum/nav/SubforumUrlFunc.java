/*
 * Maps the url that a lookup returned for a subforum to a decoded link. When that url is empty, it
 * builds one from the subforum's id and name using the same forum-software flags as
 * ForumUrlBuilder. Either way the result is URL-decoded, and the raw string is kept if decoding
 * fails.
 */
package app.forum.nav;

import app.forum.follow.ActivityUtils;
import app.forum.link.ForumLinkHelper;
import app.text.StringHelper;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.entity.Subforum;

import java.net.URLDecoder;

import rx.functions.Func1;

public class SubforumUrlFunc implements Func1<String, String> {
    public final ForumUrlBuilder builder;
    public final Subforum subforum;
    public SubforumUrlFunc(ForumUrlBuilder builder, Subforum subforum) {
        this.builder = builder;
        this.subforum = subforum;
    }

    @Override
    public String call(String url) {
        // Only an empty input is rebuilt; a non-empty server url skips straight to decoding.
        if (StringUtils.isEmptyString(url)) {
            String fid = this.subforum.getSubforumId();
            url = this.builder.forumStatus.getUrl();
            String xfTitle = subforum.getName();
            if (!url.endsWith("/")) {
                url = StringHelper.concatTwoStrings(url, "/");
            }
            // The first matching flag wins. If no flag matches, url stays as the forum base with
            // its trailing slash.
            if (this.builder.forumStatus.isIdToRedirect()) {
                url = ActivityUtils.getRedirectBaseUrl(this.builder.forumStatus) + "?fid=" + fid;
            } else if (this.builder.forumStatus.isVB3()) {
                url = StringHelper.concatThreeStrings(url, "forumdisplay.php?f=", fid);
            } else if (this.builder.forumStatus.isVB4()) {
                url = StringHelper.concatThreeStrings(url, "forumdisplay.php?f=", fid);
            } else if (this.builder.forumStatus.isXF()) {
                // XenForo form: name, ".", id, then "/"; the name is inserted as it is.
                url = StringHelper.buildBuilderFiveStrings(url, "index.php?forums/", xfTitle, ".", fid).append("/").toString();
            } else if (this.builder.forumStatus.isIP()) {
                // The name is encoded first, and each encoded space or slash becomes "-", so "%20"
                // and "%2F" never reach the path.
                url = StringHelper.concatFiveStrings(url, "index.php?/forum/", fid, "-", ForumLinkHelper.encodeShareUrl(xfTitle).replaceAll("%20", "-").replaceAll("%2F", "-"));
            } else if (this.builder.forumStatus.isSMF1() || this.builder.forumStatus.isSMF2()) {
                url = StringHelper.concatThreeStrings(url, "index.php?board=", fid);
            } else if (this.builder.forumStatus.isBB()) {
                url = StringHelper.concatThreeStrings(url, "viewforum.php?f=", fid);
            } else if (this.builder.forumStatus.isMB()) {
                url = StringHelper.concatThreeStrings(url, "forumdisplay.php?fid=", fid);
            } else if (this.builder.forumStatus.isPBS()) {
                // Here the name is appended unencoded after the id.
                url = url + "board/" + fid + "/" + xfTitle;
            } else if (this.builder.forumStatus.isKN4()) {
                url = StringHelper.concatThreeStrings(url, "forum/", fid);
            } else if (this.builder.forumStatus.isYUKU()) {
                url = StringHelper.concatThreeStrings(url, "forums/", fid);
            }
        }

        // Decoding runs on both the server url and the built one.
        StringBuffer sb = new StringBuffer();
        try {
            sb.append(URLDecoder.decode(url, "utf-8"));
        } catch (Exception e2) {
            sb.append(url);
        }
        return sb.toString();
    }
}
