/*
 * Lets a moderator rename a topic and, where forumStatus allows, change its prefix. onCreate
 * builds a spinner and title field in code and, for prefix edits, calls get_topic for the topic's
 * forum inside an Observable; PrefixResponseFunc, PrefixLoadFunc (given the topic id) and
 * PrefixLoadSubscriber carry the answer to handlePrefixItems and selectPrefix. Submit reads the
 * title and the picked prefix id and hands them to RenameTopicAction on an io thread, with
 * RenameTitleAction run on subscribe and RenameTopicSubscriber getting the outcome on the main
 * thread.
 */
package com.syledor.tapatalkpro.activity.forum.newtopic;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import app.feed.item.SubforumFragment;
import app.forum.newtopic.prefix.EngineResponseForwarder;
import app.forum.newtopic.prefix.PrefixLoadFunc;
import app.forum.newtopic.prefix.PrefixLoadSubscriber;
import app.forum.newtopic.prefix.PrefixRefreshAction;
import app.forum.newtopic.prefix.PrefixResponseFunc;
import app.forum.newtopic.prefix.RenameTitleAction;
import app.forum.newtopic.prefix.RenameTopicAction;
import app.forum.newtopic.prefix.RenameTopicSubscriber;
import app.search.parse.SearchResultParser;
import app.toolbar.BaseForumActivity;

import com.melvodex.base.network.engine.MelvodexEngine;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Emitter;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Renames a topic (moderators): its title, and its prefix where the forum lets prefixes be edited,
 * picked from the forum's get_topic prefixes with the topic's own preselected. Submit sends
 * m_rename_topic; RESULT_OK carries the new title as "new_title".
 */
public class EditTitlePrefixActivity extends BaseForumActivity {

    public Activity context;
    public Activity hostActivity;
    public Topic topic;
    public EditText titleEdit;
    public Spinner prefixSpinner;
    /**
     * The prefix the topic had when the screen opened.
     */
    public String currentPrefix;
    /** The forum asks for a prefix (get_topic's require_prefix). */
    public boolean isLoading;
    /**
     * Starts empty, so until prefixes load, submit sends a null prefix id.
     */
    public ArrayList<HashMap<String, String>> prefixes = new ArrayList<>();

    public static void start(Activity activity, Integer forumId, Topic topic) {
        Intent intent = new Intent(activity, EditTitlePrefixActivity.class);
        intent.putExtra("melvodex_forum_id", forumId);
        intent.putExtra("topic", topic);
        // Started with request code 0.
        activity.startActivityForResult(intent, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = hostActivity = this;
        topic = (Topic) getIntent().getSerializableExtra("topic");
        currentPrefix = topic.getPrefix();
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        prefixSpinner = new Spinner(this);
        layout.addView(prefixSpinner);
        titleEdit = new EditText(this);
        titleEdit.setText(topic.getTitle());
        layout.addView(titleEdit);
        setContentView(R.layout.content_frame);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(layout);
        setupToolbar(findViewById(R.id.toolbar));
        setTitle(R.string.rename_topic);
        // Without prefix editing no request is made and the spinner hides; having no items, it
        // reports no valid position, so submit sends a null prefix id.
        if (!forumStatus.getCanEditPrefix()) {
            prefixSpinner.setVisibility(View.GONE);
            return;
        }
        ArrayList<Object> args = new ArrayList<>();
        args.add(topic.getForumId());
        args.add(0);
        args.add(0);
        // The engine's answer is pushed into the emitter with buffered backpressure; there's no
        // subscribeOn, so the call is started from the thread that subscribes.
        Observable.create(emitter -> new MelvodexEngine(new EngineResponseForwarder(null, (Emitter) emitter), forumStatus, this,
                        new SearchResultParser(forumStatus)).callAsyncList("get_topic", args), Emitter.BackpressureMode.BUFFER)
                .map(new PrefixResponseFunc(this)).flatMap(new PrefixLoadFunc(this, topic.getId()))
                .doOnSubscribe(new PrefixRefreshAction(this)).subscribe(new PrefixLoadSubscriber(this));
    }

    /** Offers the forum's prefixes; false when it has none (the picker hides). */
    public boolean handlePrefixItems(ArrayList<HashMap<String, Object>> items) {
        // isLoading is handed on to buildPrefixMaps, which builds the maps the spinner and submit
        // read.
        prefixes = SubforumFragment.buildPrefixMaps(this, items, isLoading);
        ArrayList<String> names = new ArrayList<>();
        for (HashMap<String, String> prefix : prefixes) names.add(prefix.get("prefix_display_name"));
        prefixSpinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, names));
        // Visibility follows the raw items, not the built maps.
        prefixSpinner.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        return !items.isEmpty();
    }

    public void selectPrefix(String prefix) {
        for (int i = 0; i < prefixes.size(); i++) {
            // Every match sets the selection, so with duplicate names the last one wins; no match
            // leaves the selection unchanged.
            if (prefixes.get(i).get("prefix_display_name").equals(prefix)) prefixSpinner.setSelection(i);
        }
    }

    public static void showProgress(EditTitlePrefixActivity activity) {
        activity.showProgressDialog(activity.getString(R.string.connecting_to_server));
    }

    public static void dismissProgress(EditTitlePrefixActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) activity.progressDialog.dismiss();
    }

    /**
     * Same as dismissProgress.
     */
    public static void hideProgress(EditTitlePrefixActivity activity) {
        dismissProgress(activity);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(0, 1, 0, R.string.submit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) return super.onOptionsItemSelected(item);
        String title = titleEdit.getText().toString();
        int picked = prefixSpinner.getSelectedItemPosition();
        // An out-of-range position, e.g. -1 for a spinner with no items, sends null as the prefix
        // id.
        String prefixId = picked < 0 || picked >= prefixes.size() ? null : prefixes.get(picked).get("prefix_id");
        Observable.create(new RenameTopicAction(this, topic.getId(), title, prefixId), Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new RenameTitleAction(this)).subscribe(new RenameTopicSubscriber(this, topic.getId(), title));
        return true;
    }
}
