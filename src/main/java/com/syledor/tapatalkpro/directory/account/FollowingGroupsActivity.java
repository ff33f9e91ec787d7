/*
 * Shows a TeldaRaListFragment below a toolbar titled with the groups string, using the support
 * fragment manager. The fragment is added only on a fresh start, not when the activity is
 * recreated from saved state.
 */
package com.syledor.tapatalkpro.directory.account;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.teldara.list.TeldaRaListFragment;
import app.forum.follow.ThemeStyler;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.activity.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FollowingGroupsActivity extends BaseToolbarActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        Toolbar toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        this.setTitle(getString(com.melvodex.iap.R.string.groups));
        // On recreation the fragment manager restores the earlier fragment itself, so adding
        // another here would put a second copy in the frame.
        if (savedInstanceState != null)
            return;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        TeldaRaListFragment followingForumListFragment = new TeldaRaListFragment();
        // The fragment gets this activity through its hostActivity field before it is added.
        followingForumListFragment.hostActivity = this;
        fragmentTransaction.add(R.id.content_frame, followingForumListFragment);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
