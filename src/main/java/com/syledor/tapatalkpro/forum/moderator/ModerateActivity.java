package com.syledor.tapatalkpro.forum.moderator;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import app.blog.request.ModerationRequest;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.util.MapPrefs;

import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.postlib.model.Topic;
import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Moves the "topic" extra to a subforum picked from the forum's stored subforums
 * ("select_forum_action" 2), or merges it into the topic whose id is typed (4). The screen closes
 * with RESULT_OK once the forum has done it; for a post (3) the pick itself closes it, and the thread
 * moves the post.
 */
public class ModerateActivity extends BaseForumActivity implements ModerationRequest.ResponseListener {
    public Topic topic;
    public int action;
    public ArrayList<Subforum> subforums;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.moderate_activity);
        topic = (Topic) getIntent().getSerializableExtra("topic");
        // Without the extra the screen moves a topic (2).
        action = getIntent().getIntExtra("select_forum_action", 2);
        setTitle(getString(action == 4 ? com.melvodex.iap.R.string.moderation_topic_dialog_merge : com.melvodex.iap.R.string.move));
        EditText mergeTarget = findViewById(R.id.moderate_merge_topic_id);
        View mergeButton = findViewById(R.id.moderate_merge_button);
        ListView list = findViewById(R.id.moderate_subforum_list);
        if (action == 4) {
            list.setVisibility(View.GONE);
            // The typed topic id is trimmed before it is sent as the merge target.
            mergeButton.setOnClickListener(v -> send("m_merge_topic", mergeTarget.getText().toString().trim()));
        } else {
            mergeTarget.setVisibility(View.GONE);
            mergeButton.setVisibility(View.GONE);
            // The subforums are read from local storage for this forum, and names is built in the
            // same order, so a list position indexes subforums.
            subforums = TkForumDaoCore.getSubforumDao().fetForumData(forumId);
            ArrayList<String> names = new ArrayList<>();
            for (Subforum subforum : subforums) {
                names.add(subforum.getName());
            }
            list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
            list.setOnItemClickListener((parent, view, position, id) -> {
                // For a post nothing is sent here; RESULT_OK alone closes the screen.
                if (action == 3) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    send("m_move_topic", subforums.get(position).getSubforumId());
                }
            });
        }
    }

    /** The topic and the target (a subforum id to move to, a topic id to merge into). */
    public void send(String method, String targetId) {
        ModerationRequest request = new ModerationRequest(this, forumStatus);
        request.listener = this;
        // The forum call takes the topic id first and the target id second.
        ArrayList args = StringHelper.createSingletonList(topic.getId());
        args.add(targetId);
        request.engine.callAsyncList(method, args);
    }

    @Override
    public void onResponse(EngineResponse response) {
        MapPrefs result = new MapPrefs((HashMap) response.getResponse());
        // A response without "result" counts as a failure.
        if (result.getBooleanOrDefault("result", Boolean.FALSE)) {
            setResult(RESULT_OK);
            finish();
        } else {
            // On failure the screen stays open, so another target can be picked.
            Toast.makeText(this, result.getString("result_text", ""), Toast.LENGTH_LONG).show();
        }
    }
}
