/* Stand-in for MoPub's AdMob mediation adapter (refused by the registry): called members only. */
package com.mopub.nativeads;

import java.util.HashMap;
import java.util.Map;

/** The ids of the views that an AdMob native ad mediated by MoPub binds into. */
public class GooglePlayServicesViewBinder {
    public final int layoutId, titleId, textId, callToActionId, privacyInformationIconImageId;
    public final Map<String, Integer> extras;

    GooglePlayServicesViewBinder(Builder b) {
        layoutId = b.layoutId;
        titleId = b.titleId;
        textId = b.textId;
        callToActionId = b.callToActionId;
        privacyInformationIconImageId = b.privacyId;
        extras = b.extras;
    }

    public static class Builder {
        final int layoutId;
        int titleId, textId, callToActionId, privacyId;
        final Map<String, Integer> extras = new HashMap<>();

        public Builder(int layoutId) { this.layoutId = layoutId; }
        public Builder titleId(int id) { titleId = id; return this; }
        public Builder textId(int id) { textId = id; return this; }
        public Builder callToActionId(int id) { callToActionId = id; return this; }
        public Builder privacyInformationIconImageId(int id) { privacyId = id; return this; }
        public Builder addExtra(String key, int id) { extras.put(key, id); return this; }
        public GooglePlayServicesViewBinder build() { return new GooglePlayServicesViewBinder(this); }
    }
}
