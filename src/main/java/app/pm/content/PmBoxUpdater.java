/*
 * Holds the PM content fragment as a PmBoxIdFetcher.PmBoxListener; the class declares no methods
 * of its own.
 */
package app.pm.content;

import app.pm.PmBoxIdFetcher;

public class PmBoxUpdater  implements PmBoxIdFetcher.PmBoxListener{

    public final PmContentFragment owner;

    public PmBoxUpdater(PmContentFragment pmContentFragment) {
        owner = pmContentFragment;
    }
}
