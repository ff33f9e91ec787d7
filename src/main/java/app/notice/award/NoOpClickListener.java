/*
 * Stateless dialog click listener shared through INSTANCE; onClick has no effect, so a button
 * using it keeps only the dialog's default behavior.
 */
package app.notice.award;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {

    public static final NoOpClickListener INSTANCE = new NoOpClickListener();

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int i = ThreadFragment.NO_POSITION;
    }
}
