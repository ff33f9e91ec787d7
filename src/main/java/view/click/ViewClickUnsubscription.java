/*
 * On unsubscribe, clears the view's click listener; MainThreadSubscription runs this on the main
 * thread.
 */
package view.click;

import rx.android.MainThreadSubscription;

public class ViewClickUnsubscription extends MainThreadSubscription {
    public final ViewClickOnSubscribe source;

    public ViewClickUnsubscription(ViewClickOnSubscribe source) {
        this.source = source;
    }

    @Override
    public void onUnsubscribe() {
        source.view.setOnClickListener(null);
    }
}
