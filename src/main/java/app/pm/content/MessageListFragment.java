/*
 * isInbox and forumStatus must be set before onActivityCreated, which builds the repository,
 * actions and adapter from them and calls reload. reload resets paging and starts fetchMessages;
 * its results and the optional cache both arrive at a PageSubscriber on the main thread, and page,
 * hasMore and isLoading are the paging state they share.
 */
package app.pm.content;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.account.entry.NavigationTabState;
import app.forum.follow.ItemClickListener;
import app.pm.BoxInfoAction;
import app.pm.BoxInfoMapper;
import app.pm.BoxPageAction;
import app.pm.LocalMessagesAction;
import app.pm.PmActionHelper;
import app.pm.PmRequestContext;
import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.cache.dao.entity.PmBoxId;
import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.forum.pm.PMContentActivity;

import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One box of a forum's private messages (the inbox or the sent box), 10 a page: the box ids come
 * from get_box_info, the pages from get_box, and scrolling to the end loads the next page. The
 * inbox shows its cached messages while the first page loads. A tap opens the message; a failed
 * load shows the forum's answer in place of the list.
 */
public class MessageListFragment extends NavigationTabState implements ItemClickListener {
    public boolean isInbox;
    public ForumStatus forumStatus;
    /**
     * True from reload until a network page or failure arrives; the cache path checks it to know
     * whether the first page is still pending.
     */
    public volatile boolean isLoading;
    public boolean hasMore = true;
    /**
     * The next page to ask for; it advances only when a network page arrives.
     */
    public int page = 1;
    /**
     * Remembered after the first lookup, so later pages and reloads skip get_box_info.
     */
    public PmBoxId boxId;
    public BaseToolbarActivity activity;
    public PmRequestContext repository;
    public PmActionHelper messageActions;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public PrivateMessageAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        recyclerView = new RecyclerView(inflater.getContext());
        return recyclerView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseToolbarActivity) getActivity();
        repository = new PmRequestContext(forumStatus, activity, false);
        messageActions = new PmActionHelper(activity, forumStatus);
        adapter = new PrivateMessageAdapter(activity, forumStatus, !isInbox, this, null);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new InboxScrollListener(this));
        reload(true);
    }

    /** Starts again from the first page; withCache shows the inbox's cached messages meanwhile. */
    public void reload(boolean withCache) {
        page = 1;
        hasMore = true;
        // Set before the cache subscription, whose onNext ignores the cache once isLoading is
        // false.
        isLoading = true;
        if (withCache && isInbox) {
            Observable.create(new LocalMessagesAction(repository), Emitter.BackpressureMode.BUFFER)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new PageSubscriber(true, true));
        }
        fetchMessages();
    }

    public void fetchMessages() {
        Observable<PmRequestContext.PmBoxInfo> info;
        if (boxId != null) {
            PmRequestContext.PmBoxInfo known = new PmRequestContext.PmBoxInfo();
            known.boxId = boxId;
            info = Observable.just(known);
        } else {
            info = Observable.create(new BoxInfoAction(repository), Emitter.BackpressureMode.BUFFER).flatMap(new BoxInfoMapper(repository));
        }
        // Copied to a final local so the request and its subscriber keep the page asked for, even
        // if page changes before the result arrives.
        final int requested = page;
        info.flatMap(new Func1<PmRequestContext.PmBoxInfo, Observable<PmRequestContext.PmMessageList>>() {
            @Override
            public Observable<PmRequestContext.PmMessageList> call(PmRequestContext.PmBoxInfo boxInfo) {
                // A box info with a title but no box id stands for a failed lookup; it becomes a
                // list carrying only that title and get_box is skipped.
                if (boxInfo.boxId == null && boxInfo.title != null) {
                    PmRequestContext.PmMessageList failed = new PmRequestContext.PmMessageList();
                    failed.title = boxInfo.title;
                    return Observable.just(failed);
                }
                boxId = boxInfo.boxId;
                // The found box is kept in boxId before the page is fetched, so the next page uses
                // it directly.
                return Observable.create(new BoxPageAction(repository, boxId, isInbox, requested), Emitter.BackpressureMode.BUFFER);
            }
        }).compose(activity.<PmRequestContext.PmMessageList>bindToLifecycle())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new PageSubscriber(requested == 1, false));
    }

    /** Shows a page: the first replaces the list, later ones are added; a failure shows its text. */
    public class PageSubscriber extends Subscriber<PmRequestContext.PmMessageList> {
        public final boolean firstPage;
        public final boolean cached;

        public PageSubscriber(boolean firstPage, boolean cached) {
            this.firstPage = firstPage;
            this.cached = cached;
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            // A network error becomes a fresh, empty result handled as onNext handles any; a cache
            // error is dropped and the network load decides.
            if (!cached) onNext(new PmRequestContext.PmMessageList());
        }

        @Override
        public void onNext(PmRequestContext.PmMessageList list) {
            // The cache fills only a list still waiting for its first page.
            if (cached && (list.messages == null || list.messages.isEmpty() || !isLoading || page > 1)) return;
            // The loading row is removed for each result that gets past the cache check.
            adapter.removeMelvodexLoading();
            if (list.messages == null) {
                isLoading = false;
                hasMore = false;
                // The forum's text replaces the list only when it holds no messages yet, judged by
                // an empty adapter or a String first item.
                if (adapter.getItemCount() == 0 || adapter.getItem(0) instanceof String) {
                    adapter.setCardDetails("forum_msg_to_user", 0, list.title, null);
                }
                return;
            }
            if (firstPage) {
                // A network first page replaces any cached rows shown meanwhile.
                adapter.getItems().clear();
            }
            adapter.getItems().addAll(list.messages);
            if (adapter.getItemCount() == 0) {
                // An empty box gets its placeholder card.
                adapter.setCard("forum_msg_conv_tab");
            }
            adapter.notifyDataSetChanged();
            if (!cached) {
                isLoading = false;
                // A full page of 10 means there may be more: 10 rows set hasMore, 9 clear it.
                // Cached rows never advance page, so the network still asks for page 1.
                hasMore = list.messages.size() >= 10;
                page++;
            }
        }
    }

    /** Marks the message at the index unread again. */
    public void markMessageRead(int index) {
        // Indexes past the end and rows that are not messages, such as cards, are ignored.
        if (index < adapter.getItemCount() && adapter.getItem(index) instanceof PrivateMessage) {
            ((PrivateMessage) adapter.getItem(index)).setMsgState(1);
            adapter.notifyItemChanged(index);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        if (!(adapter.getItem(position) instanceof PrivateMessage)) return;
        PrivateMessage message = (PrivateMessage) adapter.getItem(position);
        // State 0 is set and the row redrawn before the message screen opens; pm_index carries the
        // row position.
        message.setMsgState(0);
        adapter.notifyItemChanged(position);
        Intent intent = new Intent(activity, PMContentActivity.class);
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("PrivateMessage", message);
        intent.putExtra("pm_index", position);
        startActivity(intent);
    }
}
