/*
 * Copies each emitted Boolean into the static GdprConsentHelper.consentGiven flag.
 */
package app.ads;

import rx.functions.Action1;

public final class GdprConsentStateAction implements Action1 {
    @Override
    public void call(Object o) {
        GdprConsentHelper.consentGiven = (Boolean) o;
    }
}
