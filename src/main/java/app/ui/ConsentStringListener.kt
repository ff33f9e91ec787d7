/*
 * Consent callback that logs the received string and sets the "gdpr_consent_string_updated"
 * preference to true. Success and error are handled identically, so either outcome marks the
 * string as updated.
 */
package app.ui

import android.content.Context
import app.cache2.PrefsUtil
import app.consent.ConsentCallback
import app.util.ErrorLogger

class ConsentStringListener(val context: Context) : ConsentCallback {
    override fun onSuccess(tcString: String) {
        ErrorLogger.log("GDPR String: $tcString")
        PrefsUtil.setBooleanPref(context, true, "gdpr_consent_string_updated");
    }


    override fun onError(tcString: String) {
        ErrorLogger.log("GDPR String: $tcString")
        PrefsUtil.setBooleanPref(context, true, "gdpr_consent_string_updated");
    }
}
