package com.syledor.tapatalkpro.activity.forum.home.forumlist;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.item.SubforumClickHandler;
import app.forum.home.UnreadFeedAdapter;
import app.network.request.AbstractEngineListener;
import app.blog.request.TopicListApi;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.util.ArrayList;
import java.util.Arrays;

import app.toolbar.BaseForumActivity;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;
import com.syledor.tapatalkpro.activity.R;

/**
 * One subforum of a forum: its name and description, its child subforums (a tap shows the child
 * here, as SubforumClickHandler does for this screen) and its topics (get_topic). It comes in the
 * "subforum" extra, or by its id ("subforum_id") from the subforums stored for the forum.
 */
public class SubForumActivity extends BaseForumActivity {
    public Subforum subforum;
    public TextView nameView;
    public TextView descriptionView;
    public LinearLayout childrenView;
    public RecyclerView topicsView;
    public UnreadFeedAdapter topicAdapter;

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
        childrenView = findViewById(R.id.subforum_children);
        topicsView = findViewById(R.id.subforum_topics);
        topicsView.setLayoutManager(new LinearLayoutManager(this));
        topicAdapter = new UnreadFeedAdapter(this, forumStatus);
        topicsView.setAdapter(topicAdapter);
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
        showChildren();
        if (forumStatus != null) {
            topicAdapter.getItems().clear();
            topicAdapter.notifyDataSetChanged();
            // The subforum's first page of topics (get_topic: id, start, end).
            ArrayList<Object> args = new ArrayList<>(Arrays.asList(subforum.getSubforumId(), 0, 19));
            new MelvodexEngine(new AbstractEngineListener() {
                @Override
                public void onEngineResponse(EngineResponse response) {
                    TopicListApi.TopicListResult page = new TopicListApi(SubForumActivity.this, forumStatus).parse(response);
                    runOnUiThread(() -> {
                        topicAdapter.getItems().addAll(page.topics);
                        topicAdapter.notifyDataSetChanged();
                    });
                }
            }, forumStatus, this, null).callAsyncList("get_topic", args);
        }
    }

    /** The subforum's children, stored with the forum's subforums, one row each. */
    public void showChildren() {
        childrenView.removeAllViews();
        for (Subforum child : TkForumDaoCore.getSubforumDao().fetchChildData(String.valueOf(forumId), subforum.getSubforumId())) {
            View row = getLayoutInflater().inflate(R.layout.subforum_itemview, childrenView, false);
            ((TextView) row.findViewById(R.id.subforum_name)).setText(child.getName());
            ((TextView) row.findViewById(R.id.subforum_des)).setText(child.getDescription());
            row.setOnClickListener(v -> new SubforumClickHandler(this, forumStatus).openSubforumActivity(child));
            childrenView.addView(row);
        }
    }
}
