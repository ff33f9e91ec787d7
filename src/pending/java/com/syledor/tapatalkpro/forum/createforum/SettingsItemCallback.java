package com.syledor.tapatalkpro.forum.createforum;

import app.creategroup.ui.GroupSettingsAdapter;

/**
 * Settings adapter callback that holds the owning activity so adapter events can reach its state.
 */
public class SettingsItemCallback implements GroupSettingsAdapter.GroupSettingsListener {
    public final NewGroupSettingsActivity activity;

    public SettingsItemCallback(NewGroupSettingsActivity activity) {
        this.activity = activity;
    }
}
