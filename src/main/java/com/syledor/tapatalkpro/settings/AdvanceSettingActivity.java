package com.syledor.tapatalkpro.settings;

import app.toolbar.BaseToolbarActivity;

/**
 * The advanced settings screen that the main settings open for one group of settings.
 */
public class AdvanceSettingActivity extends BaseToolbarActivity {
}
