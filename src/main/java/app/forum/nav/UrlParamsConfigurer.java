/*
 * Parses a url's query ids once at construction, then apply maps them onto a LinkOpenModeBean. A
 * url containing ucp.php records only a pm id, the open-link url and the site. Every other url
 * gets page, per-page and channel defaults, and the first of cid, blog_id, pm, pid, tid, fid or
 * uid that is present picks the open mode and ids. A url with no host whose mode is still 0 falls
 * back to its location parameter.
 */
package app.forum.nav;

import app.forum.cache.AppUtils;
import app.model.LinkOpenModeBean;
import app.util.StringUtils;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.HashMap;

public class UrlParamsConfigurer implements UrlConfigurer {
    public String url;
    /**
     * Filled from AppUtils.parseUrlIds in the constructor; apply only reads it.
     */
    public HashMap<String, String> params;

    public UrlParamsConfigurer(String url) {
        this.url = url;
        params = AppUtils.parseUrlIds(url);
    }


    @Override
    public void apply(LinkOpenModeBean bean) {

        String location = getParam("location");
        String page = getParam("page");
        String perPage = getParam("perpage");
        String channel = getParam("channel");
        String subtab = getParam("subtab");
        String ttuid = getParam("ttid");
        String room_id = getParam("room_id");
        String view = getParam("view");
        String type = getParam("type");
        // toUri does not throw; an unparsable url falls back as described there.
        URI uri = toUri(url);
        String domainPath = uri.getHost() + uri.getPath();
        // For script or page urls the last path segment is cut off. For example, host "h.net" with
        // path "/board/viewtopic.php" gives "h.net/board".
        if (domainPath.contains(".php") || domainPath.contains(".html")) {
            int index = domainPath.lastIndexOf("/");
            if (index > 0) {
                domainPath = domainPath.substring(0, index);
            }
        }
        // Matched against the whole url, query included. Without a pm, the mode keeps whatever
        // value the bean already had.
        if (url.contains("ucp.php")) {
            if (params.get("pm") != null) {
                bean.pmId = params.get("pm");
                bean.openMode = 260;
            }
            bean.isAppScheme = false;
            bean.openLinkUrl = url;
            bean.siteUrl = domainPath;

        } else {
            bean.siteUrl = domainPath;
            // A page that toIntOrZero maps to 0 or less becomes 1. A per-page of 10 or less
            // becomes 10, so perpage=5 gives 10 and perpage=25 gives 25.
            bean.page = AppUtils.toIntOrZero(page) > 0 ? AppUtils.toIntOrZero(page) : 1;
            bean.perPage = AppUtils.toIntOrZero(perPage) > 10 ? AppUtils.toIntOrZero(perPage) : 10;
            bean.channel = hasParam("channel") ? channel : "banner";

            // A non-empty target_url replaces the url as the link to open.
            if (hasParam("target_url")) {
                bean.openLinkUrl = getParam("target_url");
            } else {
                bean.openLinkUrl = url;
            }

            // Only the first present key in this chain sets the mode. For example, a url with both
            // pid and tid gives 259 and also records the tid.
            if (hasParam("cid")) {
                bean.cid = getParam("cid");
                bean.openMode = 261;
            } else if (hasParam("blog_id")) {
                bean.blogid = getParam("blog_id");
                bean.openMode = 262;
            } else if (hasParam("pm")) {
                // Type "conv" stores the pm value as a cid with 261; "pm" or any other type stores
                // it as a pm id with 260.
                if ("pm".equals(type)) {
                    bean.pmId = getParam("pm");
                    bean.openMode = 260;
                } else if ("conv".equals(type)) {
                    bean.cid = getParam("pm");
                    bean.openMode = 261;
                } else {
                    bean.pmId = getParam("pm");
                    bean.openMode = 260;
                }
            } else if (hasParam("pid")) {
                bean.postId = getParam("pid");
                bean.openMode = 259;
                if (hasParam("tid")) {
                    bean.topicId = getParam("tid");
                }
                if (hasParam("fid")) {
                    bean.subforumId = getParam("fid");
                }
            } else if (hasParam("tid")) {
                bean.topicId = getParam("tid");
                bean.openMode = 258;
                if (hasParam("fid")) {
                    bean.subforumId = getParam("fid");
                }
                // view comes from getParam and may be null, so the hasParam check runs before
                // toLowerCase.
                if (hasParam("view") && view.toLowerCase().contains("unread")) {
                    bean.isExternal = true;
                }


            } else if (hasParam("fid")) {
                bean.subforumId = getParam("fid");
                bean.openMode = 257;
            } else if (hasParam("uid")) {
                bean.forumUserId = getParam("uid");
                bean.openMode = 263;
            }


            // On the fixed app host isAppScheme is false; on any other host, a location parameter
            // makes it false.
            if ("www.forumapp.example".equals(uri.getHost())) {
                bean.isAppScheme = false;
            } else {
                bean.isAppScheme = !hasParam("location");
            }


            // Runs only when no key above set a mode and the url has no host. siteUrl is cleared,
            // and without a location parameter the mode stays 0.
            if (bean.openMode == 0 && StringUtils.isEmptyString(uri.getHost())) {
                bean.siteUrl = "";
                if (hasParam("location")) {
                    if ("feed".equals(location)) {
                        bean.openMode = 1;
                    } else if ("auprofile".equals(location)) {
                        // A non-empty ttid stores the app user id with mode 16; without one the
                        // mode is 6.
                        if (!StringUtils.isEmptyString(ttuid)) {
                            bean.appUserId = ttuid;
                            bean.openMode = 16;
                        } else {
                            bean.openMode = 6;
                        }
                    } else if ("notification".equals(location)) {
                        // subtab "sub" gives 3, "msg" gives 2 and anything else gives 4.
                        if ("sub".equals(subtab)) {
                            bean.openMode = 3;
                        } else if ("msg".equals(subtab)) {
                            bean.openMode = 2;
                        } else {
                            bean.openMode = 4;
                        }
                    } else if ("home".equals(location)) {
                        bean.openMode = 7;
                    } else if ("follow".equals(location)) {
                        bean.openMode = 8;
                    } else if ("inbox".equals(location)) {
                        bean.openMode = 2;
                    } else {
                        // An unknown location value gives 7, the same as "home".
                        bean.openMode = 7;
                    }
                }
            }
        }
    }

    public final boolean hasParam(String name) {
        // A key mapped to null or "" counts as absent.
        return params.containsKey(name) && params.get(name) != null && params.get(name).length() > 0;
    }

    /**
     * Returns "" for a missing key, but a key mapped to null returns null; hasParam does not make
     * that distinction.
     */
    public final String getParam(String name) {
        if (params.containsKey(name)) {
            return params.get(name);
        }
        return "";
    }

    /**
     * Tries URI.create first. A url it rejects, for example one with spaces, is reparsed with URL
     * and rebuilt by the four-argument URI constructor, which quotes illegal characters and drops
     * the query. If both attempts fail, an empty URI is returned.
     */
    private static URI toUri(String url) {
        try {
            return URI.create(url);
        } catch (IllegalArgumentException e) {
            try {
                URL parsed = new URL(url);
                return new URI(parsed.getProtocol(), parsed.getHost(), parsed.getPath(), null);
            } catch (MalformedURLException | URISyntaxException ex) {
                return URI.create("");
            }
        }
    }

}
