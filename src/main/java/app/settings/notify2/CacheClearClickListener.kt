/*
 * On a preference click, shows a cancelable progress dialog and runs CacheSizeEmitter on the io
 * scheduler. Results are delivered on the main thread. Emitted values are ignored, while the error
 * and completion actions share the emitter's holder of the progress helper.
 */
package app.settings.notify2

import android.preference.Preference
import app.settings.notify2.MainSettingsFragment
import app.ui.CacheSizeCompleteAction
import app.ui.CacheSizeEmitter
import app.ui.CacheSizeErrorAction
import app.ui.NoopBooleanAction
import app.util.ProgressHelper
import kotlin.jvm.internal.Ref
import rx.Emitter
import rx.Observable
import rx.functions.Action1
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

public class CacheClearClickListener (
    private val owner: MainSettingsFragment
) : Preference.OnPreferenceClickListener {

    override fun onPreferenceClick(preference: Preference?): Boolean {
        val activity = owner.activity
        // Ref.ObjectRef gives the emitter and both actions one shared, mutable holder for the
        // helper.
        val helper = Ref.ObjectRef<ProgressHelper?>()
        helper.element = ProgressHelper(activity)
        helper.element?.showCancelable()
        // BUFFER keeps emitted values until the main-thread observer takes them.
        Observable.create<Boolean>(CacheSizeEmitter(activity, helper) as Action1<Emitter<Boolean>>, Emitter.BackpressureMode.BUFFER)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                NoopBooleanAction.INSTANCE,
                CacheSizeErrorAction(helper) as Action1<Throwable>,
                CacheSizeCompleteAction(helper)
            );

        // Returning true marks the click as handled.
        return true
    }
}
