package com.syledor.tapatalkpro.activity.directory.ics;

import app.toolbar.BaseToolbarActivity;

/**
 * The entry screen of the directory, opened again after the settings change the app's look.
 */
public class IcsEntryActivity extends BaseToolbarActivity {
}
