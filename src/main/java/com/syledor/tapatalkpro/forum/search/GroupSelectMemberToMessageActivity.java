/*
 * Lets the user pick forum members for a group message. start and startWithOptions pack the forum
 * id, origin, preselected users, excluded names, a conversation and a tracking value into the
 * intent, and showMemberSearch hands these to a ConversationUserFragment in content_frame. If the
 * forum status is missing, onCreate shows a loading view and loads the forum and its status off
 * the main thread. Text typed in the search box is debounced by 400 ms and passed to
 * SearchQueryObserver, and activity results are forwarded to the member fragment.
 */
package com.syledor.tapatalkpro.forum.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.transition.ViewGroupUtilsApi14;

import app.forum.cache.AppUtils;
import app.util.SettingsUtil;
import app.util.ThemeColors;
import app.util.ToastUtils;
import app.toolbar.BaseForumActivity;
import app.forum.follow.ThemeStyler;
import app.forum.search.ConversationUserFragment;
import app.forum.search.ForumStatusSubscriber;
import app.forum.search.SearchKeyListener;
import app.forum.search.SearchQueryObserver;

import com.syledor.tapatalkpro.bean.Conversation;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.TkRxException;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupSelectMemberToMessageActivity
extends BaseForumActivity {
    public static final int DEFAULT_FLAG;
    public Toolbar toolbar;
    public View clearButton;
    public EditText searchInput;
    public View loadingView;
    public ConversationUserFragment memberFragment;

    static {
        DEFAULT_FLAG = 0;
    }

    /**
     * Sets origin to group_pm with no preselected users or conversation and a tracking value of
     * 102. The request code is an int, so it is always boxed and this path always uses
     * startActivityForResult.
     */
    public static void start(Activity activity, MelvodexForum melvodexForum, ArrayList<String> arrayList, int n2) {
        GroupSelectMemberToMessageActivity.startWithOptions(activity, melvodexForum, "group_pm", null, arrayList, n2, null, 102);
    }

    /**
     * With a null n2 the picker starts without a result, otherwise it starts for a result with n2
     * as the request code. The user list and conversation go in as extras that showMemberSearch
     * reads back with getSerializableExtra, and the forum travels only as its id.
     */
    public static void startWithOptions(Activity activity, MelvodexForum melvodexForum, String string, ArrayList<UserBean> arrayList, ArrayList<String> arrayList2, Integer n2, Conversation conversation, int n3) {
        Intent intent = new Intent(activity, GroupSelectMemberToMessageActivity.class);
        intent.putExtra("melvodex_forum_id", melvodexForum.getId());
        intent.putExtra("origin", string);
        intent.putExtra("user_list", arrayList);
        intent.putStringArrayListExtra("exclude_name_list", arrayList2);
        intent.putExtra("conversation_bean", conversation);
        intent.putExtra("trackevent_value", n3);
        if (n2 == null) {
            activity.startActivity(intent);
        } else {
            activity.startActivityForResult(intent, n2.intValue());
        }
    }

    @Override
    public void finish() {
        super.finish();
        AppUtils.hideKeyboardView(this, (View)this.searchInput);
    }

    @Override
    public void onActivityResult(int n2, int n3, Intent intent) {
        super.onActivityResult(n2, n3, intent);
        // Forwards results to the member fragment. Until showMemberSearch creates it the field is
        // null, and only the base class sees the result.
        ConversationUserFragment conversationUserFragment = this.memberFragment;
        if (conversationUserFragment != null) {
            conversationUserFragment.onActivityResult(n2, n3, intent);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(bundle);
        this.setContentView(com.syledor.tapatalkpro.activity.R.layout.common_activity_layout_search_container);
        this.toolbar = (Toolbar)this.findViewById(kin.ecosystem.core.R.id.toolbar);
        this.searchInput = (EditText)this.findViewById(com.syledor.tapatalkpro.activity.R.id.search);
        this.clearButton = this.findViewById(com.syledor.tapatalkpro.activity.R.id.clear);
        this.loadingView = this.findViewById(com.syledor.tapatalkpro.activity.R.id.full_loading);
        this.initToolbar();
        // While the forum status loads, the loading view shows and the search box and clear button
        // are hidden. showMemberSearch restores the box.
        if (this.forumStatus == null) {
            this.loadingView.setVisibility(View.VISIBLE);
            this.searchInput.setVisibility(View.GONE);
            this.clearButton.setVisibility(View.GONE);
            this.loadForumById(this.forumId).flatMap(new Func1<MelvodexForum, Observable<ForumStatus>>(){

                @Override
                public Observable<ForumStatus> call(MelvodexForum melvodexForum) {
                    return GroupSelectMemberToMessageActivity.this.fetchForumStatus(melvodexForum);
                }
            }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe(new Subscriber<ForumStatus>(){

                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable throwable) {
                    if (throwable == null) {
                        ToastUtils.showToastRes(GroupSelectMemberToMessageActivity.this, com.melvodex.iap.R.string.network_error);
                        return;
                    }
                    if (throwable instanceof TkRxException) {
                        ToastUtils.showToastSafe(GroupSelectMemberToMessageActivity.this, throwable.getMessage());
                    } else {
                        ToastUtils.showToastSafe(GroupSelectMemberToMessageActivity.this, throwable.getMessage());
                    }
                    GroupSelectMemberToMessageActivity.this.finish();
                }

                @Override
                public void onNext(ForumStatus forumStatus) {
                    // Stores the status and runs initToolbar again now that the forum is loaded,
                    // then subscribes to fetchForumStatusAlt with ForumStatusSubscriber.
                    GroupSelectMemberToMessageActivity.this.forumStatus = forumStatus;
                    GroupSelectMemberToMessageActivity.this.initToolbar();
                    GroupSelectMemberToMessageActivity.this.fetchForumStatusAlt(forumStatus.melvodexForum).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(GroupSelectMemberToMessageActivity.this.bindToLifecycle()).subscribe(new ForumStatusSubscriber(GroupSelectMemberToMessageActivity.this));
                }

            });
        } else {
            this.showMemberSearch();
        }
    }

    /**
     * Each call installs a new click listener that replaces the previous one, so running it again
     * after loading still leaves a single handler. A click empties the box and hides the button.
     */
    public final void initToolbar() {
        this.setupToolbar(this.toolbar);
        this.clearButton.setBackground(ThemeColors.ThemeColorsHolder.INSTANCE.getIconDrawable(this, com.syledor.tapatalkpro.activity.R.drawable.explore_search_deleteicon));
        this.clearButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                GroupSelectMemberToMessageActivity.this.searchInput.setText((CharSequence)"");
                GroupSelectMemberToMessageActivity.this.clearButton.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Formats the hint from group_search_member_in with the forum name, so melvodexForum must be
     * set before this runs.
     */
    public final void showMemberSearch() {
        this.loadingView.setVisibility(View.GONE);
        this.searchInput.setVisibility(View.VISIBLE);
        this.searchInput.setHint((CharSequence)this.getString(com.melvodex.iap.R.string.group_search_member_in, new Object[]{this.melvodexForum.getName()}));
        ReentrantLock lock = new ReentrantLock();
        b.e.a.a.a_2 rootRef = new b.e.a.a.a_2(lock, null);
        Handler handler = new b.e.a.a.b_2();
        // Unlike the forum search screen, the box always gets focus and the keyboard, through a
        // task posted with a 500 ms delay.
        Runnable focusTask = new Runnable(){

            @Override
            public void run() {
                GroupSelectMemberToMessageActivity.this.searchInput.requestFocus();
                AppUtils.showSoftInput2(GroupSelectMemberToMessageActivity.this, (View)GroupSelectMemberToMessageActivity.this.searchInput);
            }
        };
        Objects.requireNonNull(focusTask, "Runnable can't be null");
        b.e.a.a.a_2 taskRef = new b.e.a.a.a_2(lock, focusTask);
        // Link the task into the chain behind the head so it stays referenced until it runs
        rootRef.d.lock();
        try {
            b.e.a.a.a_2 next = rootRef.a;
            if (next != null) {
                next.b = taskRef;
            }
            taskRef.a = next;
            rootRef.a = taskRef;
            taskRef.b = rootRef;
        } finally {
            rootRef.d.unlock();
        }
        handler.postDelayed(taskRef.c, 500L);
        if (ThemeColors.ThemeColorsHolder.INSTANCE.hasCustomBackground(this.currentActivity) && SettingsUtil.isDarkMode(this)) {
            this.searchInput.setHintTextColor(ContextCompat.getColor(this, com.melvodex.iap.R.color.text_gray_6e));
        } else {
            this.searchInput.setHintTextColor(ContextCompat.getColor(this, com.melvodex.iap.R.color.forum_search_hint_text_color));
        }
        this.searchInput.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getForegroundColor(this));
        this.memberFragment = new ConversationUserFragment();
        // The arguments copy the intent extras one to one. A missing trackevent_value falls back
        // to 102, the same value start passes.
        Bundle bundle = new Bundle();
        bundle.putString("origin", this.getIntent().getStringExtra("origin"));
        bundle.putSerializable("user_list", this.getIntent().getSerializableExtra("user_list"));
        bundle.putStringArrayList("exclude_name_list", this.getIntent().getStringArrayListExtra("exclude_name_list"));
        bundle.putSerializable("conversation_bean", this.getIntent().getSerializableExtra("conversation_bean"));
        bundle.putInt("trackevent_value", this.getIntent().getIntExtra("trackevent_value", 102));
        this.memberFragment.setArguments(bundle);
        FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
        transaction.add(com.syledor.tapatalkpro.activity.R.id.content_frame, this.memberFragment);
        // commitAllowingStateLoss lets the add go through even after state was saved, which can
        // happen when this runs after the asynchronous load. In that case the add is missing from
        // the saved state.
        transaction.commitAllowingStateLoss();
        // Each text change reaches SearchQueryObserver only after 400 ms of quiet on the main
        // thread, and the stream stops with the activity's lifecycle.
        ViewGroupUtilsApi14.textChanges(this.searchInput).debounce(400L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).compose(this.bindToLifecycle()).subscribe(new SearchQueryObserver(this));
        // This SearchKeyListener is the class from app.forum.search, not the listener nested in
        // ForumSearchActivity.
        this.searchInput.setOnKeyListener((View.OnKeyListener)new SearchKeyListener(this));
    }

}
