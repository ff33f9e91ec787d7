/*
 * Shows one settings fragment, chosen by the launching intent's "channel" string extra. onCreate
 * applies the theme, inflates the frame and toolbar, and asks createFragment for the channel's
 * fragment. It adds that fragment only when the frame holds none yet, and gives it every intent
 * extra as its arguments. The toolbar's home button finishes the activity.
 */
package com.syledor.tapatalkpro.settings;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;

import com.syledor.tapatalkpro.activity.R;

import app.forum.follow.ThemeStyler;
import app.settings.notify.NotificationSettingsFragment;
import app.settings.notify2.InviteSettingsFragment;
import app.settings.notify2.PushNotificationSettingsFragment;
import app.settings.notify2.SignatureSettingsFragment;
import app.settings.notify2.SignatureForumListFragment;
import app.settings.notify2.TimeFormatFragment;
import app.settings.notify2.UnreadHandlingFragment;
import app.toolbar.BaseToolbarActivity;

/**
 * The advanced settings screen that the main settings open for one group of settings: the
 * "channel" extra names the group, and the group's fragment gets the opener's extras as its
 * arguments.
 */
public class AdvanceSettingActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Applied before super.onCreate and setContentView, so the views inflate with the chosen
        // theme.
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        setupToolbar((Toolbar) findViewById(R.id.toolbar));
        // String.valueOf turns a missing extra into the text "null". That matches no case and
        // falls to default, where switching on a null String would throw a NullPointerException
        // instead.
        Fragment fragment = createFragment(String.valueOf(getIntent().getStringExtra("channel")));
        // An unknown channel leaves the frame empty. The findFragmentById check skips the add when
        // the frame already has a fragment, for example one restored after a configuration change,
        // so no second copy stacks on top.
        if (fragment != null && getFragmentManager().findFragmentById(R.id.content_frame) == null) {
            fragment.setArguments(getIntent().getExtras());
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            // The tag is only the fragment's hash code as text, so it is unique per instance but
            // not something a lookup can predict.
            ft.add(R.id.content_frame, fragment, String.valueOf(fragment.hashCode()));
            ft.commit();
        }
    }

    /** The fragment of a channel; a signature channel with no forum lists the forums first. */
    public Fragment createFragment(String channel) {
        switch (channel) {
            case "melvodex_push_settings":
                return new app.settings.notify2.NotificationSettingsFragment();
            case "forum_notification":
                return new PushNotificationSettingsFragment();
            case "advance_notification":
                return new NotificationSettingsFragment();
            case "edit_timeformat":
                return new TimeFormatFragment();
            case "unread_handling":
                return new UnreadHandlingFragment();
            case "signature_setting":
                // Only the presence of the forum id extra is checked, not its value.
                return getIntent().hasExtra("melvodex_forum_id") ? new SignatureSettingsFragment() : new SignatureForumListFragment();
            case "custiomize_invite_message":
                return new InviteSettingsFragment();
            default:
                return null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the toolbar's up button, which here simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
