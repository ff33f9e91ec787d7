/*
 * Implementations write an open mode and target fields into a link bean.
 */
package app.forum.nav;

import app.model.LinkOpenModeBean;

public interface UrlConfigurer {
    void apply(LinkOpenModeBean bean);
}
