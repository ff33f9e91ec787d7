/*
 * Shows a one-button notice dialog for results served from cache, limiting how often it appears by
 * a timestamp kept in the default shared preferences.
 */
package app.network.request;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import app.forum.cache.AppUtils;

import com.melvodex.base.R;

public class NetworkBlockDialog {
    public Context context;
    /**
     * Kept in a field so the button's click listener can dismiss it.
     */
    public AlertDialog dialog;

    public NetworkBlockDialog(Context context) {
        // The given context is kept, since the dialog needs an activity context to show.
        this.context = context;
    }

    public void showNetworkBlockDialog(boolean fromCache){
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // 0 when never shown, so the first eligible call passes the interval check.
        long lastShow = preferences.getLong("network_dialog_showtime", 0);
        long currentTime = System.currentTimeMillis();
        // The dialog appears only when AppUtils.isNetworkConnected returns true for this context.
        boolean isNetworkBlocked = AppUtils.isNetworkConnected(context);
        // shown at most once every two days
        if (fromCache && isNetworkBlocked && currentTime - lastShow > 172800000L){
            try {
                dialog = new AlertDialog.Builder(context).create();
                View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_network_block, null);
                TextView positive = (TextView) dialogView.findViewById(R.id.positive_btn);
                dialog.setView(dialogView);
                positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The time is saved after the try, so a failed show still starts a new two-day wait.
            preferences.edit().putLong("network_dialog_showtime", currentTime).apply();
        }
    }
}
