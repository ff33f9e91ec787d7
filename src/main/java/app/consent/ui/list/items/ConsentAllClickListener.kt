/*
 * Flips a consent-all flag on each click, relabels the holder's consentAllTv to match, and then
 * reports the new flag to ConsentActionListener.onConsentClick.
 */
package app.consent.ui.list.items

import android.view.View
import androidx.transition.ViewGroupUtilsApi14
import com.selmemex.mobilesdk.model.configuration.LangLocalization
import kotlin.jvm.internal.Ref

class ConsentAllClickListener(private val consentState: Ref.BooleanRef,
                              private val localization: LangLocalization,
                              private val holder: ConsentAllHolder,
                              private val listener: ConsentActionListener)
    : View.OnClickListener {
    override fun onClick(v: View?) {
        // The Ref.BooleanRef is shared with whoever built this listener, so they see the flip too;
        // for example, false becomes true and true is passed on below.
        consentState.element = !consentState.element
        // The label offers the opposite action: when the flag is now true it shows
        // revokeConsentToAll, and when false it shows giveConsentToAll.
        ViewGroupUtilsApi14.setText(holder.consentAllTv, if (!consentState.element) localization.giveConsentToAll else localization.revokeConsentToAll)
        listener.onConsentClick(consentState.element)
    }
}
