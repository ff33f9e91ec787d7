/*
 * Lets the user reorder a forum's tabs by drag and drop and saves the order on leaving. onCreate
 * reads the forum id and the serialized tab list from the Intent, wraps a ZalviTorAdapter with a
 * RecyclerViewDragDropManager, and fills the adapter. Both the back key and the Done menu item
 * call saveTabOrder. saveTabOrder writes the adapter's current order to a database keyed by forum
 * id, clears a per-forum home-tab flag, posts an update action and finishes the activity.
 */
package com.syledor.tapatalkpro.forum;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.ThemeStyler;
import app.forum.cache.AppUtils;
import app.util.SettingsUtil;
import app.util.ForumStatusCache2;
import app.cache2.PrefsUtil;
import app.toolbar.BaseToolbarActivity;
import app.zalvitor.ZalviTorAdapter;
import app.zalvitor.TipDismissListener;
import app.database.TabOrderDbHelper;
import androidx.appcompat.app.ActionBar;

import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.view.MelvodexTipView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.tab.CustomizationTabBean;

import java.util.ArrayList;

public class CustomizationTabsActivity extends BaseToolbarActivity {

    public ForumStatus forumStatus;
    public ArrayList<CustomizationTabBean> tabs;
    /**
     * Holds the same object as this; it is assigned in onCreate and used wherever a Context or
     * Activity is needed.
     */
    public Activity activity;
    public LinearLayout searchResultLayout;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ZalviTorAdapter adapter;
    public RecyclerViewDragDropManager dragDropManager;
    public RecyclerView.Adapter wrappedAdapter;
    public ActionBar actionBar;
    public MelvodexTipView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        activity = this;
        // A missing id falls back to 0 and is looked up like any other id. saveTabOrder later
        // reads forumStatus.melvodexForum, so the cache must hold an entry for this id.
        int tfid = getIntent().getIntExtra("melvodex_forum_id", 0);
        forumStatus = ForumStatusCache2.SingletonHolder.INSTANCE.get(tfid);
        // The list arrives as a Serializable extra and is handed to the adapter unchanged in the
        // last step of onCreate.
        tabs = (ArrayList<CustomizationTabBean>) activity.getIntent().getSerializableExtra("customtablist");
        setContentView(R.layout.recyclerview_layout);
        searchResultLayout = (LinearLayout) findViewById(R.id.searchresult_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        tipView = (MelvodexTipView) findViewById(R.id.tip_view);
        if (SettingsUtil.isLightTheme(this)) {
            searchResultLayout.setBackgroundResource(R.color.gray_e8);
        } else {
            searchResultLayout.setBackgroundResource(R.color.dark_bg_color);
        }
        SharedPreferences sharedPreferences = PrefsUtil.getPerPrefs(activity);
        // The key defaults to true, so the tip shows until it is dismissed; TipDismissListener
        // receives this same preferences object.
        boolean shouldShow = sharedPreferences.getBoolean("show_tip_for_customizationtab", true);
        if (!shouldShow) {
            tipView.setVisibility(View.GONE);
        } else {
            tipView.setVisibility(View.VISIBLE);
            tipView.setIcon(ThemeStyler.pickThemedInverse(activity,
                    R.drawable.setting_icon, R.drawable.setting_icon_dark));
            tipView.setMessageText(getString(R.string.customizationtab_tip_message));
            tipView.setCloseClickListener(new TipDismissListener(this, sharedPreferences));
        }
        setupToolbar(findViewById(R.id.toolbar));
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(false);
        actionBar.setTitle(getString(R.string.customization_tabs));
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);

        // drag & drop manager
        dragDropManager = new RecyclerViewDragDropManager();
        // The cast requires dragsort_shadow to be a nine-patch drawable; any other drawable type
        // throws ClassCastException here.
        dragDropManager.setDraggingItemShadowDrawable(
                (NinePatchDrawable) ContextCompat.getDrawable(activity, R.drawable.dragsort_shadow));

        adapter = new ZalviTorAdapter(activity);
        // The wrapped adapter goes to the RecyclerView, while tabs are added to and later read
        // from the inner adapter.
        wrappedAdapter = dragDropManager.createWrappedAdapter(adapter);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(wrappedAdapter);  // requires *wrapped* adapter
        dragDropManager.attachRecyclerView(recyclerView);

        // Tabs are added only after the wrapper and drag manager are attached, and saveTabOrder
        // reads the final order back from this same adapter.
        adapter.addTabs(tabs);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back never closes the screen directly: it saves first, and saveTabOrder itself calls
        // finish. Returning true stops the default back handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                saveTabOrder();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int itemId = item.getItemId();
        // 77777 is the id given to the Done item in onPrepareOptionsMenu; both places must use the
        // same number.
        if (77777 == itemId) {
            saveTabOrder();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps exactly one Done item each time the menu is prepared.
        menu.clear();
        MenuItem doneItem = menu.add(1, 77777, 0, activity.getString(R.string.done).toUpperCase());
        doneItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onPrepareOptionsMenu(menu);
    }

    public final void saveTabOrder() {
        if (adapter != null) {
            // The adapter's items reflect every drag the user made, so this list is the new order.
            ArrayList<CustomizationTabBean> list = (ArrayList) adapter.getItems();
            // Opens forumtaborder.db at schema version 2; the order is stored under the forum id
            // converted to a string.
            TabOrderDbHelper dbHelper = new TabOrderDbHelper(this, "forumtaborder.db", null, 2);
            dbHelper.saveTabOrder(String.valueOf(forumStatus.melvodexForum.getId()), list);
            // The key joins a fixed prefix with the forum id; for example, forum 42 gives
            // isshow_home_moretab42, which is set to false after every save.
            String isshowhometak_key = "isshow_home_moretab" + forumStatus.melvodexForum.getId();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean(isshowhometak_key, false).apply();
        }
        // The update action and finish run even when adapter is null; in that case nothing is
        // saved, but the screen still closes.
        AppUtils.postAction("com.syledor.tapatalkpro.activity|update_hometab");
        finish();
    }
}
