/* Stand-in for MoPub's Flurry mediation adapter (refused by the registry): called members only. */
package com.mopub.nativeads;

/** The views a Flurry native ad binds into: those of a MoPub static ViewBinder. */
public class FlurryViewBinder {
    public final ViewBinder staticViewBinder;

    FlurryViewBinder(Builder b) { staticViewBinder = b.staticViewBinder; }

    public static class Builder {
        final ViewBinder staticViewBinder;

        public Builder(ViewBinder staticViewBinder) { this.staticViewBinder = staticViewBinder; }

        public FlurryViewBinder build() { return new FlurryViewBinder(this); }
    }
}
