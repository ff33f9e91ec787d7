/*
 * Rx error callback for the activity. It ignores the Throwable, shows the network_error string as
 * a toast and closes the activity with finish().
 */
package galdedex.list;

import app.util.ToastUtils;

import com.syledor.tapatalkpro.forum.thread.react.GaldeDexListContainerActivity;
import com.melvodex.iap.R;

import rx.functions.Action1;

public final class ReactNetworkErrorHandler implements Action1 {
    public final GaldeDexListContainerActivity activity;

    @Override
    public final void call(Object obj) {
        GaldeDexListContainerActivity this_ = this.activity;
        Throwable it = (Throwable) obj;
        int i = GaldeDexListContainerActivity.defaultIndex;
        // Any Throwable reaching this handler ends the screen, whatever its cause.
        ToastUtils.showToast(this_.getString(R.string.network_error));
        this_.finish();
    }

    public ReactNetworkErrorHandler(GaldeDexListContainerActivity activity) {
        this.activity = activity;
    }
}
