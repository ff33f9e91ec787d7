/* Stand-in for Google Mobile Ads (play-services-ads, refused by the registry): called members only; serves no ad. */
package com.google.android.gms.ads;

import android.location.Location;
import com.google.android.gms.ads.mediation.admob.AdMobExtras;
import java.util.Date;

/** The targeting of one request; the stand-in only keeps it. */
public final class AdRequest {
    public static final int GENDER_UNKNOWN = 0;
    public static final int GENDER_MALE = 1;
    public static final int GENDER_FEMALE = 2;
    /** The error code every load of this stand-in ends with: no ad to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    public final AdMobExtras extras;
    public final int gender;
    public final String contentUrl;

    AdRequest(Builder b) {
        extras = b.extras;
        gender = b.gender;
        contentUrl = b.contentUrl;
    }

    public static final class Builder {
        AdMobExtras extras;
        int gender;
        String contentUrl;

        public Builder addNetworkExtras(AdMobExtras extras) { this.extras = extras; return this; }
        public Builder setGender(int gender) { this.gender = gender; return this; }
        /**
         * Birthday and location are dropped; the real builder sends them with the request.
         */
        public Builder setBirthday(Date birthday) { return this; }
        public Builder setLocation(Location location) { return this; }
        public Builder setContentUrl(String url) { contentUrl = url; return this; }
        public AdRequest build() { return new AdRequest(this); }
    }
}
