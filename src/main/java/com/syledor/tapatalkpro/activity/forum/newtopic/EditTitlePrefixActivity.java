package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import app.network.request.AbstractEngineListener;
import app.toolbar.BaseForumActivity;
import app.util.MapPrefs;
import app.util.ToastUtils;

import com.melvodex.base.network.engine.EngineResponse;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Renames a topic (moderators): its title in one field and a submit action that sends
 * m_rename_topic. RESULT_OK carries the new title as "topic_title".
 */
public class EditTitlePrefixActivity extends BaseForumActivity {

    public Topic topic;
    public EditText titleEdit;

    public static void start(Activity activity, Integer forumId, Topic topic) {
        Intent intent = new Intent(activity, EditTitlePrefixActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("topic", topic);
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        topic = (Topic) getIntent().getSerializableExtra("topic");
        titleEdit = new EditText(this);
        titleEdit.setText(topic.getTitle());
        setContentView(titleEdit);
        setTitle(R.string.rename_topic);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) return super.onOptionsItemSelected(item);
        final String title = titleEdit.getText().toString();
        ArrayList<Object> args = new ArrayList<>();
        args.add(topic.getId());
        args.add(title.getBytes());
        new MelvodexEngine(new AbstractEngineListener() {
            @Override
            public void onEngineResponse(EngineResponse response) {
                MapPrefs result = new MapPrefs(response.isSuccess() ? (HashMap) response.getResponse() : null);
                if (result.getBooleanOrDefault("result", Boolean.FALSE)) {
                    setResult(RESULT_OK, new Intent().putExtra("topic_title", title));
                    finish();
                } else {
                    ToastUtils.showToastSafe(EditTitlePrefixActivity.this, response.isSuccess()
                            ? result.getString("result_text", "") : response.getErrorMessage());
                }
            }
        }, forumStatus, this, null).callAsyncList("m_rename_topic", args);
        return true;
    }
}
