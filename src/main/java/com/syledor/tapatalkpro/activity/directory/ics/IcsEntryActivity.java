package com.syledor.tapatalkpro.activity.directory.ics;

import app.byo.license.LauncherActivity;

/**
 * The entry screen of the directory, opened again after the settings change the app's look: the
 * app starts again as from its launcher, through the licence check.
 */
public class IcsEntryActivity extends LauncherActivity {
}
