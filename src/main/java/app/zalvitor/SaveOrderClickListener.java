/*
 * Click listener for the confirm entry of the tab customization list. It shows a dialog, and on
 * agreement stops the warning for this forum, saves the adapter's current tab order and posts a
 * home-tab update. Only a positive button is set, so dismissing the dialog changes nothing.
 */
package app.zalvitor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.PreferenceManager;
import android.view.View;

import app.database.TabOrderDbHelper;
import app.forum.cache.AppUtils;
import app.text.StringHelper;

import com.melvodex.base.forum.tab.CustomizationTabBean;
import com.melvodex.iap.R;

import java.util.ArrayList;

public class SaveOrderClickListener implements View.OnClickListener {
    public final ZalviTorAdapter adapter;

    public SaveOrderClickListener(ZalviTorAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setMessage(adapter.activity.getString(R.string.home_moretab_dialogmessage));
        builder.setPositiveButton(adapter.activity.getString(R.string.agree), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // no longer show warning
                String key = StringHelper.newBuilderFromString("isshow_home_moretab").append(adapter.forumId).toString();
                PreferenceManager.getDefaultSharedPreferences(adapter.activity).edit().putBoolean(key, false).apply();

                // Only CustomizationTabBean items are kept, so the tip and confirm entries are
                // dropped, and the saved order follows the tabs' current positions in the list.
                ArrayList<CustomizationTabBean> list = new ArrayList<>();
                for (Object item : adapter.getItems()) {
                    if (item instanceof CustomizationTabBean)
                        list.add((CustomizationTabBean) item);
                }
                // A helper is opened on the same database file at version 2 for each save; the
                // forum id keys the stored order.
                TabOrderDbHelper tabOrderDbHelper = new TabOrderDbHelper(adapter.activity, "forumtaborder.db", null, 2);
                tabOrderDbHelper.saveTabOrder(adapter.forumId, list);

                // update home
                AppUtils.postAction("com.syledor.tapatalkpro.activity|update_hometab");
            }
        });
        builder.show();
    }
}
