/*
 * Hosts a NotificationSettingsFragment in the content frame below a toolbar titled with the
 * auto-subscribe setting string. onCreate applies the theme, sets up the toolbar and action bar
 * with an up arrow, then attaches the fragment. The up arrow finishes the activity.
 */
package com.syledor.tapatalkpro.chat;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import app.settings.notify.NotificationSettingsFragment;
import app.forum.follow.ThemeStyler;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.activity.R;

public class AutoFollowSettingactivity extends BaseToolbarActivity {
    public NotificationSettingsFragment settingsFragment;
    public androidx.appcompat.app.ActionBar actionBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate and setContentView, so any theme it sets is in place before
        // views are inflated.
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        settingsFragment = new NotificationSettingsFragment();
        Toolbar toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        actionBar = getSupportActionBar();
        actionBar.setTitle(getString(com.melvodex.iap.R.string.setting_username_auto_subscribe));
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayShowCustomEnabled(false);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment fragment = settingsFragment;
        // If the frame already holds a fragment, such as one restored after recreation, it is
        // replaced; otherwise the new one is added. Either way the tag is the new instance's hash
        // code.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            ft.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        } else {
            ft.replace(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
        }
        // Lets the commit go through even after state has been saved, though the transaction may
        // then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity, and the item is still passed on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
