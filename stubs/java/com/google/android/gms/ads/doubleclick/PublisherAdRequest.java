/* Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): called members only; serves no ad. */
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/** A Google Ad Manager request: the stand-in only keeps the targeting. */
public final class PublisherAdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;

    public final Map<String, String> customTargeting;
    public final int gender;
    public final String contentUrl;

    PublisherAdRequest(Builder b) {
        customTargeting = b.targeting;
        gender = b.gender;
        contentUrl = b.contentUrl;
    }

    public static final class Builder {
        final Map<String, String> targeting = new HashMap<>();
        int gender;
        String contentUrl;

        /**
         * The adapter class and its extras bundle are dropped here, whereas the public builder
         * sends them with the request.
         */
        public Builder addNetworkExtrasBundle(Class<?> adapter, Bundle extras) { return this; }
        public Builder addCustomTargeting(String key, String value) { targeting.put(key, value); return this; }
        public Builder setContentUrl(String url) { contentUrl = url; return this; }
        public Builder setGender(int gender) { this.gender = gender; return this; }
        /**
         * Birthday and location are ignored here, unlike the public builder, which passes them on
         * as targeting.
         */
        public Builder setBirthday(Date birthday) { return this; }
        public Builder setLocation(Location location) { return this; }
        public PublisherAdRequest build() { return new PublisherAdRequest(this); }
    }
}
