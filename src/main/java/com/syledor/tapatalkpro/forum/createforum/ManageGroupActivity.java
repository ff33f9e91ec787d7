package com.syledor.tapatalkpro.forum.createforum;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.toolbar.BaseForumActivity;

/**
 * The group's management screen, opened from the welcome message card: it shows the group and
 * its welcome message. The settings editor of the first commit is not part of this build.
 */
public class ManageGroupActivity extends BaseForumActivity {

    public static void start(Activity activity, int forumId) {
        Intent intent = new Intent(activity, ManageGroupActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView welcome = new TextView(this);
        if (melvodexForum != null) {
            setTitle(melvodexForum.getName());
            welcome.setText(melvodexForum.getWelcomeMessage());
        }
        setContentView(welcome);
    }
}
