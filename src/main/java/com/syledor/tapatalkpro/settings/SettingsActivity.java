package com.syledor.tapatalkpro.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import com.syledor.tapatalkpro.activity.R;

import app.forum.follow.ThemeStyler;
import app.settings.notify2.MainSettingsFragment;
import app.toolbar.BaseToolbarActivity;

/**
 * The app's settings screen, opened from the consent prompt, the profile and the menu: it hosts
 * MainSettingsFragment, which gets the opener's extras as its arguments.
 */
public class SettingsActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate, so views inflate with the theme.
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        // Only on a fresh start: after a recreate the fragment manager restores
        // MainSettingsFragment itself, and adding it again would stack a second copy.
        if (getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            Fragment fragment = new MainSettingsFragment();
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
            ft.commit();
        }
    }
}
