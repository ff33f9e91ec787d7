/*
 * Dialog button listener whose click does nothing.
 */
package app.feed.gallery;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
