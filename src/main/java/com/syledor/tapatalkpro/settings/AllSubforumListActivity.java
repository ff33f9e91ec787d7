/*
 * Lists a forum's subforums sorted by name and swaps the shown rows for search matches. onCreate
 * wires the search box, clear button, touch listener and adapter, then starts an asynchronous
 * status call whose ForumStatusCallback receives this activity. SubforumLoader runs
 * SubforumListTask on a worker thread, sorts a copy of its result and, back on the UI thread,
 * stores it in subforumList and shows it. subforumList stays the full sorted list, so
 * showAllSubforums can bring it back after a search, while matches arrive through handler on the
 * main looper. Both paths end in showSubforums, which also hides the loading view.
 */
package com.syledor.tapatalkpro.settings;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.ForumCache;
import app.forum.subforum.SubforumListTask;
import app.forum.subforum.SubforumPresenter;
import app.settings.notify2.AllSubforumKeyListener;
import app.settings.notify2.ClearSearchClickListener;
import app.settings.notify2.ForumStatusCallback;
import app.settings.notify2.SubforumListCallback;
import app.settings.notify2.SubforumListTouchListener;
import app.settings.notify2.SubforumNameComparator;
import app.settings.notify2.SubforumSearchAdapter;
import app.settings.notify2.SubforumSearchWatcher;
import app.toolbar.BaseToolbarActivity;
import app.util.ForumApiCall;

import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;

import java.util.ArrayList;
import java.util.Collections;

/**
 * All the subforums of a forum (extra "melvodex_forum_id") by name, with a search box that narrows
 * them as the user types and a button that clears it. With "subscribe_mode" a tap follows or
 * unfollows the subforum; otherwise it opens the subforum.
 */
public class AllSubforumListActivity extends BaseToolbarActivity {
    /**
     * Looked up in ForumCache by the intent's id and passed to the adapter, the status call and
     * each opened subforum.
     */
    public MelvodexForum forum;
    public ForumStatus forumStatus;
    public boolean subscribeMode;
    public boolean touchDisabled;
    public EditText searchEdit;
    public View loadingView;
    public View noResultView;
    public RecyclerView recyclerView;
    public SubforumSearchAdapter subforumAdapter;
    /**
     * The full sorted list. It starts empty and is replaced whole by SubforumLoader. showSubforums
     * copies it into the adapter's own item list, so clearing those items for a search leaves it
     * intact.
     */
    public ArrayList<Subforum> subforumList = new ArrayList<>();
    /**
     * Holds the SubforumPresenter that load creates for the status it is given.
     */
    public Object subscribePresenter;
    public SubforumLoader subforumLoader = new SubforumLoader();
    /** Takes the matches of a search (SubforumSearchThread) to the list. */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            // message.obj must be an ArrayList; any other type throws ClassCastException at this
            // cast.
            showSubforums((ArrayList<Subforum>) message.obj);
        }
    };

    /** Opens the tapped subforum; the "all" row names no subforum, so nothing opens for it. */
    public static void openSubforum(AllSubforumListActivity activity, Subforum subforum, boolean all) {
        if (subforum != null) {
            SubForumActivity.start(activity, activity.forum, subforum);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.all_subforum_list);
        setupToolbar(findViewById(R.id.toolbar));
        subscribeMode = getIntent().getBooleanExtra("subscribe_mode", false);
        // getIntExtra gives 0 when the extra is missing, so the lookup then asks for id 0.
        forum = ForumCache.InstanceHolder.INSTANCE.getForumById(getIntent().getIntExtra("melvodex_forum_id", 0));
        searchEdit = findViewById(R.id.search);
        searchEdit.addTextChangedListener(new SubforumSearchWatcher(this));
        searchEdit.setOnKeyListener(new AllSubforumKeyListener(this));
        findViewById(R.id.clear).setOnClickListener(new ClearSearchClickListener(this));
        loadingView = findViewById(R.id.loading);
        noResultView = findViewById(R.id.no_data);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setOnTouchListener(new SubforumListTouchListener(this));
        subforumAdapter = new SubforumSearchAdapter(this);
        subforumAdapter.forum = forum;
        subforumAdapter.showFollow = subscribeMode;
        subforumAdapter.listener = new SubforumListCallback(this);
        recyclerView.setAdapter(subforumAdapter);
        // Runs asynchronously, so the loading view stays up until a list reaches showSubforums.
        new ForumApiCall(this, forum, MelvodexEngine.CallMethod.ASNC).execute(false, new ForumStatusCallback(this));
    }

    /** The whole list again, as when the search box is empty. */
    public void showAllSubforums() {
        showSubforums(subforumList);
    }

    public void showSubforums(ArrayList<Subforum> subforums) {
        // The items are replaced in place rather than the adapter being swapped, so its forum,
        // showFollow and listener settings carry over.
        subforumAdapter.getItems().clear();
        subforumAdapter.getItems().addAll(subforums);
        subforumAdapter.notifyDataSetChanged();
        loadingView.setVisibility(View.GONE);
        // An empty list, such as a search with no matches, shows the no-result view; loading is
        // hidden in either case.
        noResultView.setVisibility(subforums.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** Reads the forum's subforums off the main thread (fetched again when the stored list is stale). */
    public class SubforumLoader {
        public void load(MelvodexForum forum, final ForumStatus status, final boolean refresh) {
            // Created on the calling thread before the worker starts.
            subscribePresenter = new SubforumPresenter(status, AllSubforumListActivity.this);
            new Thread() {
                @Override
                public void run() {
                    SubforumListTask task = new SubforumListTask(AllSubforumListActivity.this, status, refresh, true);
                    // Runs synchronously inside the worker, so the UI thread never waits on the
                    // fetch.
                    task.run();
                    // Copies the task's result so that sorting leaves the task's own list
                    // untouched.
                    final ArrayList<Subforum> subforums = new ArrayList<>(task.getSubforums());
                    Collections.sort(subforums, new SubforumNameComparator(AllSubforumListActivity.this));
                    // Hands the sorted list back so that only the UI thread writes subforumList
                    // and the adapter.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Assigned before showAllSubforums, which reads this field.
                            subforumList = subforums;
                            showAllSubforums();
                        }
                    });
                }
            }.start();
        }
    }
}
