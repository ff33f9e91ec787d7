/*
 * A UrlConfigurer that ignores its constructor url and sets a fixed coming url and open mode
 * 65536.
 */
package app.forum.nav;

import app.model.LinkOpenModeBean;

public class DefaultUrlConfigurer implements UrlConfigurer {

    public DefaultUrlConfigurer(String url) {
    }

    @Override
    public void apply(LinkOpenModeBean bean) {
        bean.comingUrl = "https://www.forumapp.example";
        bean.openMode = 65536;
    }
}
