package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import app.toolbar.BaseForumActivity;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.R;

/**
 * One subforum of a forum: its name and description. It comes in the "subforum" extra, or by its
 * id ("subforum_id") from the subforums stored for the forum. The topic list of the subforum is
 * not shown: its fragment, app.forum.subforum.SubforumBrowseFragment, does not compile yet.
 */
public class SubForumActivity extends BaseForumActivity {
    public Subforum subforum;
    public TextView nameView;
    public TextView descriptionView;

    public static void start(Activity activity, MelvodexForum forum, Subforum subforum) {
        Intent intent = new Intent(activity, SubForumActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("subforum", subforum);
        activity.startActivity(intent);
    }

    public static void openSubForum(Activity activity, MelvodexForum forum, String subforumId) {
        Intent intent = new Intent(activity, SubForumActivity.class);
        intent.putExtra("melvodex_forum_id", forum.getId());
        intent.putExtra("subforum_id", subforumId);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subforum_activity);
        setupToolbar(findViewById(R.id.toolbar));
        nameView = findViewById(R.id.subforum_name);
        descriptionView = findViewById(R.id.subforum_description);
        subforum = (Subforum) getIntent().getSerializableExtra("subforum");
        if (subforum == null) {
            switchSubforum(getIntent().getStringExtra("subforum_id"), false);
        } else {
            showSubforum();
        }
    }

    /** Shows another subforum of the same forum in this screen. */
    public void switchSubforum(String subforumId, boolean refresh) {
        Subforum found = TkForumDaoCore.getSubforumDao().fetchSubforum(forumId, subforumId);
        if (found != null) {
            subforum = found;
        }
        if (subforum != null) {
            showSubforum();
        }
    }

    public void showSubforum() {
        setTitle(subforum.getName());
        nameView.setText(subforum.getName());
        descriptionView.setText(subforum.getDescription());
    }
}
