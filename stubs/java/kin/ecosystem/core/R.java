/* Stand-in for the resources of the Kin ecosystem SDK's core module (refused by the registry): the names the app reads, pointed at the app's own resources. */
package kin.ecosystem.core;

public final class R {
    public static final class id {
        public static final int toolbar = com.socialknowledge.earlyretirement.R.id.toolbar;
    }
}
