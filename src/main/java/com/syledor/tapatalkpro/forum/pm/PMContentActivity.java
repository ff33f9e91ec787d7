package com.syledor.tapatalkpro.forum.pm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.pm.content.PmContentFragment;
import app.toolbar.BaseForumActivity;

import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.PrivateMessage;

/**
 * Shows one private message of a forum in a PmContentFragment. The message comes in the
 * "PrivateMessage" extra with at least its id.
 */
public class PMContentActivity extends BaseForumActivity {
    public static final int UNSET = -1;
    public PmContentFragment fragment;

    /** Opens the message of the forum; index is its place in the list it was tapped in. */
    public static void start(Activity activity, PrivateMessage message, int index, MelvodexForum forum) {
        Intent intent = new Intent(activity, PMContentActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("PrivateMessage", message);
        intent.putExtra("pm_index", index);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm_content_activity);
        setupToolbar(findViewById(R.id.toolbar));
        // With no message or no forum, the screen closes before any fragment is made.
        if (getIntent().getSerializableExtra("PrivateMessage") == null || melvodexForum == null) {
            finish();
            return;
        }
        fragment = new PmContentFragment();
        // Replace puts a single content fragment in the container, even if one is already there.
        getSupportFragmentManager().beginTransaction().replace(R.id.pm_content_container, fragment).commit();
    }
}
