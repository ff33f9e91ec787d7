package com.syledor.tapatalkpro.activity.forum.newtopic;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import app.network.request.AbstractEngineListener;
import app.toolbar.BaseForumActivity;
import app.util.MapPrefs;
import app.util.ToastUtils;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Writes a new topic in a subforum (extras "melvodex_forum_id", "subforum_id"): a subject, a body
 * and a submit action that sends new_topic. The topic id of the new topic comes back as the
 * "topicid" extra of RESULT_OK.
 */
public class CreateTopicActivity extends BaseForumActivity {

    public EditText subjectEdit;
    public EditText contentEdit;

    /** Opens the editor for the given forum; the intent carries the other extras. */
    public static void launch(Activity activity, Intent intent, MelvodexForum forum, int requestCode) {
        intent.putExtra("melvodex_forum_id", forum.getId());
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        subjectEdit = new EditText(this);
        subjectEdit.setHint(R.string.new_topic);
        contentEdit = new EditText(this);
        contentEdit.setMinLines(5);
        layout.addView(subjectEdit);
        layout.addView(contentEdit);
        setContentView(layout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) return super.onOptionsItemSelected(item);
        ArrayList<Object> args = new ArrayList<>();
        args.add(getIntent().getStringExtra("subforum_id"));
        args.add(subjectEdit.getText().toString().getBytes());
        args.add(contentEdit.getText().toString().getBytes());
        new MelvodexEngine(new AbstractEngineListener() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                MapPrefs result = new MapPrefs(response.isSuccess() ? (HashMap) response.getResponse() : null);
                if (result.getBooleanOrDefault("result", Boolean.FALSE)) {
                    setResult(RESULT_OK, new Intent().putExtra("topicid", result.getString("topic_id", "")));
                    finish();
                } else {
                    ToastUtils.showToastSafe(CreateTopicActivity.this, response.isSuccess()
                            ? result.getString("result_text", "") : response.getErrorMessage());
                }
            }
        }, forumStatus, this, null).callAsyncList("new_topic", args);
        return true;
    }

    /** A signed-in account that is banned, unapproved or the like can't post: says so and returns false. */
    public static boolean canCreateTopic(Activity activity, ForumStatus forumStatus) {
        if (!forumStatus.isLogin() || forumStatus.isNormalLoginUser()) return true;
        ToastUtils.showToastSafe(activity, activity.getString(R.string.compose_cannotpost_noenough_permission));
        return false;
    }

    /** Opens the editor for the subforum (request 2002); the prefixes and upload flag come from its get_topic. */
    public static void startCreateTopic(Activity activity, ForumStatus forumStatus, Subforum subforum, boolean canUpload,
                                        ArrayList<HashMap<String, String>> prefixes, int prefixIndex, int composeChannel) {
        Intent intent = new Intent(activity, CreateTopicActivity.class);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("subforum_id", subforum.getSubforumId());
        intent.putExtra("compose_channel", composeChannel);
        activity.startActivityForResult(intent, 2002);
    }

    /** The editor opened from the forum's compose button (channel 1), shared content or not. */
    public static void startCreateTopicWithShare(Activity activity, ForumStatus forumStatus, boolean isShare, Subforum subforum,
                                                 boolean canUpload, ArrayList<HashMap<String, String>> prefixes, int prefixIndex) {
        startCreateTopic(activity, forumStatus, subforum, canUpload, prefixes, prefixIndex, 1);
    }
}
