/* Stand-in for the resources of the StickyHeaders library (refused by the registry): the name the app reads, pointed at the app's own resource. */
package com.brandongogetap.stickyheaders;

public final class R {
    public static final class id {
        public static final int header_view = com.socialknowledge.earlyretirement.R.id.header_view;
    }
}
