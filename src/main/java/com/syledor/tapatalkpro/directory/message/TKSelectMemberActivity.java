/*
 * Lets the user pick a member to message from an expandable list whose groups are pages of people
 * tied to forums. onCreate shows a placeholder row and, when forums are cached, loads the
 * following list on an IO thread into MemberListSubscriber. The adapter calls back into
 * onCardEvent for a group's view-all action and into onCardSelected for a member tap. Both
 * callbacks turn the RecyclerView's flat position into group and child indexes through
 * expandableItemManager. View-all opens the group's member page. Picking a member loads the forum
 * status and then the logged-in status, and hands both to ForumStatusSubscriber.
 */
package com.syledor.tapatalkpro.directory.message;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.toolbar.BaseToolbarActivity;
import app.feed.card.CardActionListener;
import app.feed.card2.CardEventListener;
import app.directory.selectmember.ForumStatusSubscriber;
import app.directory.selectmember.MemberListAdapter;
import app.directory.selectmember.MemberListSpacingDecoration;
import app.directory.selectmember.MemberListSubscriber;
import app.forum.follow.ThemeStyler;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.util.ProgressHelper;
import app.util.ToastUtils;
import app.util.ForumStatusCache2;
import app.model.PagedList;
import app.follow.FollowingListLoader;
import app.follow.ForumFollowLoader;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.TkRxException;

import java.util.ArrayList;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TKSelectMemberActivity extends BaseToolbarActivity implements CardActionListener, CardEventListener {
    /**
     * Wraps the adapter, so the positions the RecyclerView reports are flat and must be decoded
     * with this manager.
     */
    public RecyclerViewExpandableItemManager expandableItemManager;
    public MemberListAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Tracking value read from the launch Intent and passed on to the group member page.
     */
    public int trackEventValue;
    /**
     * NO_POSITION is returned unchanged. Any other flat position is converted to a packed
     * expandable position and its group index is extracted. For example, if group 0 is expanded
     * with two children, flat rows 0 to 2 belong to it and flat row 3 gives group 1.
     */
    public final int getGroupPosition(int flatPosition) {
        if (flatPosition == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }
        long childPosition = expandableItemManager.getExpandablePosition(flatPosition);
        return RecyclerViewExpandableItemManager.getPackedPositionGroup(childPosition);
    }

    @Override
    public void onCardEvent(CardActionName actionName, Object targetObj, int position) {
        // Only the view-all action with a real position is handled. Every other action is ignored.
        if (CardActionName.COMMON_VIEW_ALL == actionName && position != RecyclerView.NO_POSITION) {
            int groupPosition = getGroupPosition(position);
            Object group = adapter.getGroup(groupPosition);
            // Groups that are not a PagedList have no forum or members, so nothing is opened for
            // them.
            if (group instanceof PagedList) {
                // user click more on group n, then open a list page for this group
                MelvodexForum forum = ((PagedList) adapter.getGroup(groupPosition)).forum;
                // Only UserBean entries of the page are copied. Items of any other type are
                // skipped.
                ArrayList<UserBean> userBeans = new ArrayList<>();
                for (Object item : ((PagedList) adapter.getGroup(groupPosition)).getItems()) {
                    if (item instanceof UserBean) {
                        userBeans.add((UserBean) item);
                    }
                }
                // The member page receives the group's forum, the copied users and the tracking
                // value read in onCreate.
                GroupSelectMemberToMessageActivity.startWithOptions(this, forum, "global_pm", userBeans, null, null, null, trackEventValue);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ThemeStyler.applyActivityTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_recycler_activity);
        Toolbar toolbar = findViewById(kin.ecosystem.core.R.id.toolbar);
        setupToolbar(toolbar);
        // Defaults to 102 when the launch Intent carries no such extra.
        trackEventValue = getIntent().getIntExtra("trackevent_value", 102);
        //set title
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(com.melvodex.iap.R.string.tk_select_member);
        }
        recyclerView = findViewById(R.id.recyclerview);
        // No saved expansion state is passed, so expansion is set explicitly below with expandAll.
        expandableItemManager = new RecyclerViewExpandableItemManager(null);
        adapter = new MemberListAdapter(this);
        layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // The RecyclerView gets the wrapped adapter and not MemberListAdapter itself, which is why
        // listener positions need decoding.
        RecyclerView.Adapter wrappedAdapter = expandableItemManager.createWrappedAdapter(adapter);
        recyclerView.setAdapter(wrappedAdapter);
        // The activity receives both member taps and group actions from the adapter.
        adapter.memberListener = this;
        adapter.groupListener = this;
        recyclerView.addItemDecoration(new MemberListSpacingDecoration(this), -1);
        // With no cached forums, the list holds only the "no_data" row and no load is started.
        if (AppUtils.isEmpty(ForumCache.InstanceHolder.INSTANCE.getAllForums(this))) {
            adapter.items.clear();
            adapter.items.add("no_data");
            adapter.notifyDataSetChanged();
            expandableItemManager.expandAll();
        } else {
            adapter.items.clear();
            // The "full_loading" row stays in the list until MemberListSubscriber replaces the
            // items.
            adapter.items.add("full_loading");
            adapter.notifyDataSetChanged();
            expandableItemManager.expandAll();
            ForumFollowLoader loader = new ForumFollowLoader(this);
            // BUFFER keeps every emission from the loader until the subscriber takes it.
            // bindToLifecycle ties the subscription to this activity's lifecycle.
            Observable observable = Observable.create(
                    new FollowingListLoader(loader), Emitter.BackpressureMode.BUFFER);
            observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                        .subscribe(new MemberListSubscriber(this));
        }
    }

    @Override
    public void onCardSelected(CardActionName cardAction, int position) {
        int groupPosition = getGroupPosition(position);
        // The child part of the packed position is the member's offset inside the group's page
        // items.
        final long childPosition = expandableItemManager.getExpandablePosition(position);
        int child = RecyclerViewExpandableItemManager.getPackedPositionChild(childPosition);
        if (adapter.getGroup(groupPosition) instanceof PagedList) {
            Object object = ((PagedList)adapter.getGroup(groupPosition)).getItems().get(child);
            if (object instanceof UserBean) {
                final UserBean userBean = (UserBean) object;
                MelvodexForum forum = ((PagedList)adapter.getGroup(groupPosition)).forum;
                // Without a forum on the group the tap does nothing.
                if (forum != null) {
                    // One ProgressHelper is shared by both loading stages, so either onError or
                    // ForumStatusSubscriber can dismiss its dialog.
                    final ProgressHelper progressHelper = new ProgressHelper(this);
                    ForumStatusCache2.SingletonHolder.INSTANCE.loadStatus(this, forum)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .compose(bindToLifecycle()).subscribe(new Subscriber<ForumStatus>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // A TkRxException carries a message that is shown as it is. Any other
                            // error shows the generic network error text.
                            if (throwable instanceof TkRxException) {
                                ToastUtils.showToastSafe(TKSelectMemberActivity.this, throwable.getMessage());
                            } else {
                                ToastUtils.showToastRes(TKSelectMemberActivity.this, com.melvodex.iap.R.string.network_error);
                            }
                            // A failure while dismissing the dialog is ignored, so the error path
                            // always finishes.
                            try {
                                progressHelper.dialog.dismiss();
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onNext(ForumStatus status) {
                            // Second stage: the logged-in status is loaded for the forum of the
                            // first status. The selected user and the first status then go to
                            // ForumStatusSubscriber.
                            ForumStatusCache2.SingletonHolder.INSTANCE.loadLoggedInStatus(TKSelectMemberActivity.this, status.melvodexForum)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .compose(bindToLifecycle())
                                .subscribe(new ForumStatusSubscriber(TKSelectMemberActivity.this, progressHelper, userBean, status));
                            }
                        });
                }
            }
        }
    }
}
