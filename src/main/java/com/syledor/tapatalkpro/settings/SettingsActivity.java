package com.syledor.tapatalkpro.settings;

import app.toolbar.BaseToolbarActivity;

/**
 * The app's settings screen, opened from the consent prompt and the menu.
 */
public class SettingsActivity extends BaseToolbarActivity {
}
