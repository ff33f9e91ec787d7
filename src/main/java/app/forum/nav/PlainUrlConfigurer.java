/*
 * A UrlConfigurer that sets both the coming url and the open-link url to the given url, with open
 * mode 65536.
 */
package app.forum.nav;

import app.model.LinkOpenModeBean;

public class PlainUrlConfigurer implements UrlConfigurer {
    public String url;

    public PlainUrlConfigurer(String url) {
        this.url = url;
    }

    @Override
    public void apply(LinkOpenModeBean bean) {
        bean.comingUrl = url;
        bean.openLinkUrl = url;
        bean.openMode = 65536;
    }
}
