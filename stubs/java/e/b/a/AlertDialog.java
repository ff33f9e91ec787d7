/*
 * Stand-in under appcompat's obfuscated name e.b.a.AlertDialog (androidx.appcompat.app.AlertDialog)
 * for its static resolveDialogTheme, which the real class keeps package-private: the theme given,
 * or else the theme's alertDialogTheme.
 */
package e.b.a;

import android.content.Context;
import android.util.TypedValue;

public final class AlertDialog {
    private AlertDialog() {}

    public static int resolveDialogTheme(Context context, int resid) {
        if (((resid >>> 24) & 0xFF) >= 0x01) return resid;
        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(androidx.appcompat.R.attr.alertDialogTheme, outValue, true);
        return outValue.resourceId;
    }
}
