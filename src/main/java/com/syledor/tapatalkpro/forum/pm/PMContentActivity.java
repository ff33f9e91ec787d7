package com.syledor.tapatalkpro.forum.pm;

import android.os.Bundle;

import app.pm.content.PmContentFragment;
import app.toolbar.BaseForumActivity;

import com.syledor.tapatalkpro.activity.R;

/**
 * Shows one private message of a forum in a PmContentFragment. The message comes in the
 * "PrivateMessage" extra with at least its id.
 */
public class PMContentActivity extends BaseForumActivity {
    public static final int UNSET = -1;
    public PmContentFragment fragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_content_activity);
        setupToolbar(findViewById(R.id.toolbar));
        if (getIntent().getSerializableExtra("PrivateMessage") == null || melvodexForum == null) {
            finish();
            return;
        }
        fragment = new PmContentFragment();
        getSupportFragmentManager().beginTransaction().replace(R.id.pm_content_container, fragment).commit();
    }
}
