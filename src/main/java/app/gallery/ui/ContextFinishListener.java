/*
 * Click handler that finishes the context it was built with when that context is an Activity; for
 * any other context, a click does nothing.
 */
package app.gallery.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public final class ContextFinishListener implements View.OnClickListener {

    public final Context context;

    @Override
    public final void onClick(View view) {
        Context ctx = context;
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }

    }

    public ContextFinishListener(Context context) {
        this.context = context;
    }
}
