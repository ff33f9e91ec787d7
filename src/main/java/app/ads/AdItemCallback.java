/*
 * An AdCallback that only keeps a reference to its owning AdController.
 */
package app.ads;

import app.callback.AdCallback;

public class AdItemCallback implements AdCallback {
    public final AdController owner;

    public AdItemCallback(AdController adController) {
        owner = adController;
    }
}
