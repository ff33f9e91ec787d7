package com.syledor.tapatalkpro.forum.likeOrThank;

import android.os.Bundle;
import android.widget.ListView;

import app.toolbar.BaseForumActivity;

import forum.likethank.LikeAndThankAdapter;
import forum.likethank.ProfileClickListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The users who liked or thanked a post ("userList": one map a user, with "username" and "userid"),
 * of the forum of "melvodex_forum_id"; a tap opens the user's forum profile.
 */
public class LikeAndThankActivity extends BaseForumActivity {
    public LikeAndThankActivity thisActivity;
    public ArrayList<HashMap> userList;
    public ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        thisActivity = this;
        // The extra is an unchecked raw list of maps; each must hold "username" and "userid" for
        // the adapter and the click listener.
        userList = (ArrayList<HashMap>) getIntent().getSerializableExtra("userList");
        // A missing extra gives an empty list rather than null.
        if (userList == null) {
            userList = new ArrayList<>();
        }
        listView = new ListView(this);
        setContentView(listView);
        listView.setAdapter(new LikeAndThankAdapter(this, forumStatus, userList));
        listView.setOnItemClickListener(new ProfileClickListener(this));
    }
}
