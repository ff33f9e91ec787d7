/* Stand-in for the resources of the Display.io ads SDK (refused by the registry): the names the app reads, pointed at the app's own resources. */
package com.brandio.ads;

public final class R {
    public static final class id {
        public static final int content = com.socialknowledge.earlyretirement.R.id.content;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = com.socialknowledge.earlyretirement.R.dimen.activity_horizontal_margin;
    }
}
