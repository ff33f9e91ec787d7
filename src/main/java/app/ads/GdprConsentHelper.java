package app.ads;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;

import app.account.ProfileUpdater;
import app.model.UserProfilePrefs;
import app.status.UserSession;
import app.text.StringHelper;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryConsent;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mopub.common.MoPub;
import com.mopub.common.privacy.PersonalInfoManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * Keeps the stored consent state in step with the ad and analytics SDKs, and reads profile data.
 */
public class GdprConsentHelper {

    public static boolean consentGiven;

    // Applies the consent state (1 given, 0 revoked, -1 unknown) to MoPub,
    // the Google consent SDK and Flurry
    public static void applyConsentStatus(Context context, int state) {
        // Flurry gets an "IAB" entry with an empty value.
        HashMap flurryPersonalizationParams =
                StringHelper.createSingleEntryMap("IAB", "");

        PersonalInfoManager consent = MoPub.getPersonalInformationManager();

        // Flurry treats the user as EU for every state except 1, including unknown and other
        // values.
        boolean isEuUser = true;
        if (state == 1) {
            // User granted consent - set it in MoPub
            if (consent != null) {
                consent.grantConsent();
            }

            // Google consent: personalized ads
            ConsentInformation.c(context).h(ConsentStatus.PERSONALIZED, "programmatic");

            // Considered as non EU user
            isEuUser = false;
        } else if (state == 0) {
            // User didn't grant consent - revoke it in MoPub
            if (consent != null) {
                consent.revokeConsent();
            }

            // Google consent: non-personalized ads
            ConsentInformation.c(context).h(ConsentStatus.NON_PERSONALIZED, "programmatic");
        } else if (state == -1) {
            // Google consent: unknown
            ConsentInformation.c(context).h(ConsentStatus.UNKNOWN, "programmatic");
        }

        FlurryConsent flurryConsent = new FlurryConsent(isEuUser, flurryPersonalizationParams);
        FlurryAgent.updateFlurryConsent(flurryConsent);
    }

    /**
     * Applies the state to MoPub and sends it to the server; the callback
     * stores and applies the result.
     *
     * @param context Context
     * @param state consent state
     * @param startSettings whether to open the settings screen on success
     */
    public static void requestConsent(Context context, int state, boolean startSettings) {
        // MoPub is updated at once, before the server replies; the callback applies the final
        // state again.
        PersonalInfoManager consent = MoPub.getPersonalInformationManager();
        if (consent != null) {
            if (1 == state) {
                // User granted consent
                consent.grantConsent();
            } else if (state == 0) {
                // User didn't grant consent
                consent.revokeConsent();
            }
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("gdpr", state + "");
        new ProfileUpdater(context).updateProfile(map, new GdprConsentCallback(state, context, startSettings));
    }

    // true when none of the session's flags is set
    public static boolean needsConsentPrompt() {
        UserSession session = UserSession.getInstance();

        return !session.isVip()
                && !session.isVipPlus()
                && !session.isAdFree();
    }

    public static Date getApproximateBirthday(Context app) {

        UserProfilePrefs.Holder.INSTANCE.context = app.getApplicationContext();
        UserProfilePrefs prefs = UserProfilePrefs.Holder.INSTANCE;
        String birthdayText = prefs.getBirthday();

        String value = PreferenceManager.getDefaultSharedPreferences(prefs.context).getString("melvodex_min_age", "");
        String secondValue = PreferenceManager.getDefaultSharedPreferences(prefs.context).getString("melvodex_max_age", "");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date birthday = null;

        Calendar calendar = Calendar.getInstance();

        // An empty birthday or one of these two dates is treated as unset and estimated from the
        // age range.
        if (birthdayText.equals("") || birthdayText.equals("1970-01-01") || birthdayText.equals("1970-01-02")) {
            // Both age bounds must be set; a non-numeric value throws NumberFormatException.
            if (!value.equals("") && !secondValue.equals("")) {
                // Ages 18 and 30 give 24, so the estimate is 1 February of the year 24 years back.
                int average = (Integer.parseInt(value) + Integer.parseInt(secondValue)) / 2;
                int beforeDecade = calendar.get(Calendar.YEAR) - average;
                try {
                    birthday = dateFormat.parse(beforeDecade + "-" + "02" + "-01");
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            try {
                birthday = dateFormat.parse(birthdayText);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // null if we have no info
        return birthday;

    }

    public static Location getSavedLocation(Context app) {
        UserProfilePrefs.Holder.INSTANCE.context = app.getApplicationContext();
        UserProfilePrefs prefs = UserProfilePrefs.Holder.INSTANCE;

        // A missing or unparsable value leaves the coordinate at 0.
        Float latitude = 0.0f;
        Float longitude = 0.0f;

        // Get latitude and longitude stored for user
        String lat = PreferenceManager.getDefaultSharedPreferences(prefs.context)
                .getString("profile_latitude", "");
        try {
            latitude = Float.valueOf(lat);
        } catch (Exception ignored) {
        }

        String lon = PreferenceManager.getDefaultSharedPreferences(prefs.context)
                .getString("melvodex_longitude", "");
        try {
            longitude = Float.valueOf(lon);
        } catch (Exception ignored) {
        }

        // A zero coordinate is treated as no saved location, so points on the equator or prime
        // meridian return null.
        if (longitude == 0.0f || latitude == 0.0f) {
            return null;
        }

        Location location = new Location("");
        location.setLatitude(latitude);
        location.setLongitude(longitude);

        return location;
    }
}
