/*
 * Click listener that closes the customization tip and records that it should not appear again.
 */
package app.zalvitor;

import android.content.SharedPreferences;
import android.view.View;

import com.syledor.tapatalkpro.forum.CustomizationTabsActivity;

public class TipDismissListener implements View.OnClickListener {
    public final CustomizationTabsActivity activity;
    public final SharedPreferences preferences;

    public TipDismissListener(CustomizationTabsActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        CustomizationTabsActivity host = activity;
        // The tip is hidden at once; the flag is then stored as false with apply, which writes to
        // disk in the background.
        host.tipView.setVisibility(View.GONE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("show_tip_for_customizationtab", false);
        editor.apply();
    }
}
