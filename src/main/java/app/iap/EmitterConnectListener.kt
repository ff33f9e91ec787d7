/*
 * Turns connection outcomes into exactly one Boolean emission followed by completion. A failure
 * arrives as false, never as onError.
 */
package app.iap

import rx.Emitter

internal class EmitterConnectListener(private val emitter: Emitter<Boolean>) :
    ConnectToPlayStoreListener {

    override fun failed(errorMessage: String) {
        with(emitter) {
            onNext(false)
            onCompleted()
        }
    }

    override fun success() {
        with(emitter) {
            onNext(true)
            onCompleted()
        }
    }
}
