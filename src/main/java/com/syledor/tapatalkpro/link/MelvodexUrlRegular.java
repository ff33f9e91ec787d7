package com.syledor.tapatalkpro.link;

import app.forum.nav.UrlConfigurer;
import app.model.LinkOpenModeBean;

/**
 * A link to a topic, forum or user page of the vendor's own site: the site's redirect API says
 * which forum and screen it names, so the link is marked for that lookup and kept as it is.
 */
public class MelvodexUrlRegular implements UrlConfigurer {
    public final String url;

    public MelvodexUrlRegular(String url) {
        this.url = url;
    }

    @Override
    public void apply(LinkOpenModeBean bean) {
        // The link is kept whole; isAppScheme marks it for the redirect lookup rather than a plain
        // web open.
        bean.openLinkUrl = url;
        bean.isAppScheme = true;
    }
}
