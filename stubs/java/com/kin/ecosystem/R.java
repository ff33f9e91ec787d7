/* Stand-in for the resources of the Kin ecosystem SDK (refused by the registry): the names the app reads, pointed at the app's own resources. */
package com.kin.ecosystem;

public final class R {
    public static final class id {
        public static final int amount = com.socialknowledge.earlyretirement.R.id.amount;
        public static final int logo = com.socialknowledge.earlyretirement.R.id.logo;
    }
}
