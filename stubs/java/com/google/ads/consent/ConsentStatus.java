/* Stand-in for Google's consent library (com.google.ads.consent, refused by the registry): called members only. */
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN, NON_PERSONALIZED, PERSONALIZED
}
