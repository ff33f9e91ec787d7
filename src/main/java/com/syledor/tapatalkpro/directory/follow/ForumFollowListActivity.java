/*
 * Same flow as the toolbar follow-list screen, but built on BaseForumActivity. It themes the
 * activity, shows a titled toolbar with home and up enabled, and places a FollowListFragment that
 * takes the Intent extras as its arguments. Results are passed on to the fragment, and going back
 * returns the fragment's result Intent with RESULT_OK.
 */
package com.syledor.tapatalkpro.directory.follow;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import app.toolbar.BaseForumActivity;
import app.follow.list.FollowListFragment;
import app.forum.follow.ThemeStyler;

import com.syledor.tapatalkpro.activity.R;

public class ForumFollowListActivity extends BaseForumActivity {

    public FollowListFragment followFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and before the layout is inflated.
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        Toolbar toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        followFragment = new FollowListFragment();
        followFragment.setArguments(getIntent().getExtras());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // If a fragment is already attached to the frame it is replaced, so only one list fragment
        // is shown. The tag is the new instance's hash code.
        if (getSupportFragmentManager().findFragmentById(R.id.content_frame) == null) {
            ft.add(R.id.content_frame, followFragment, String.valueOf(followFragment.hashCode()));
        } else {
            ft.replace(R.id.content_frame, followFragment, String.valueOf(followFragment.hashCode()));
        }
        ft.commit();
        invalidateOptionsMenu();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (followFragment != null) {
            // The activity forwards results here because the fragment is created locally and keeps
            // the field reference.
            followFragment.onActivityResult(requestCode, resultCode, data);;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (this.followFragment != null) {
            // The result is set before the default back handling finishes the activity, so the
            // caller receives the fragment's data.
            setResult(RESULT_OK, followFragment.buildResultIntent());
        }
        super.onBackPressed();
    }
}
