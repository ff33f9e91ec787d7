/*
 * Shows a forum's conversations in a RecyclerView placed inside a SwipeRefreshLayout, both built
 * in code. onActivityCreated wires the adapter, layout manager and listeners, puts any cached
 * first page into the adapter, then calls onRefresh, which sets offset to 0 and starts a request.
 * Each request runs "get_conversations" through MelvodexEngine with a ConversationListCallback
 * that holds the manager and a WeakFragmentCallback for this fragment. The fields loading, hasMore
 * and offset are the paging state that the scroll listener reads to decide whether to ask for
 * more. forumStatus must be set before onActivityCreated, since the manager, adapter, cache key
 * and requests all take it.
 */
package app.conversation.list;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment2;
import app.conversation.messagetab.ConversationAdapter;
import app.forum.follow.ItemClickListener;
import app.pm.ConversationListCallback;
import app.pm.ConversationManager;
import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.engine.MelvodexEngine;
import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.forum.conversation.TkConversationActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The forum's conversations, 10 a page (get_conversations): the cached first page shows at once,
 * pull-to-refresh starts again, scrolling to the end loads the next page, and a tap opens the
 * conversation.
 */
public class ConversationListFragment extends BaseFragment2 implements ItemClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "ConversationListFragment";
    public ForumStatus forumStatus;
    public BaseToolbarActivity activity;
    public ConversationManager conversationApi;
    public ConversationAdapter adapter;
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * Set true each time a request starts; while it is true, scrolling to the end starts no
     * further request.
     */
    public boolean loading;
    /**
     * Starts true; the scroll listener asks for another page only while it stays true.
     */
    public boolean hasMore = true;
    /**
     * Index of the first conversation the next request asks for; onRefresh puts it back to 0.
     */
    public int offset;

    /** Hands the list's answers to the fragment while it lives. */
    public static class WeakFragmentCallback implements ConversationManager.ConversationViewListener {
        /**
         * Weak, so a request still in flight does not keep the fragment from being garbage
         * collected.
         */
        public WeakReference<ConversationListFragment> activityRef;

        public WeakFragmentCallback(ConversationListFragment fragment) {
            activityRef = new WeakReference<>(fragment);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list is the refresh layout's only child, and the refresh layout is returned as the
        // fragment's root view.
        swipeRefresh = new SwipeRefreshLayout(inflater.getContext());
        recyclerView = new RecyclerView(inflater.getContext());
        swipeRefresh.addView(recyclerView);
        return swipeRefresh;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseToolbarActivity) getActivity();
        conversationApi = new ConversationManager(forumStatus, activity);
        adapter = new ConversationAdapter(activity, forumStatus, this, null);
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        swipeRefresh.setOnRefreshListener(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                // Needs a downward scroll (dy above 0), no request running, more to load, and the
                // adapter's last item on screen: with 10 items, position 9 being visible
                // qualifies.
                if (dy > 0 && !loading && hasMore && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    // The loading row goes into the adapter before the request starts.
                    adapter.addMelvodexLoading();
                    loadConversations();
                }
            }
        });
        // Looks up the cache under the key built from (1, 0, 0, forumStatus); only a
        // ConversationListBean is used, and its list goes straight into the adapter's items so
        // rows show before the network answers.
        Object cached = conversationApi.cache.get(conversationApi.getCacheKey(1, 0, 0, forumStatus));
        if (cached instanceof ConversationListBean) {
            adapter.getItems().addAll(((ConversationListBean) cached).getList());
        }
        // Runs even when cached rows were shown, so the list is always reloaded from offset 0.
        onRefresh();
    }

    @Override
    public void onRefresh() {
        offset = 0;
        loadConversations();
    }

    public void loadConversations() {
        loading = true;
        // Sends the pair (offset, offset + 9) as the call's arguments: offset 0 gives [0, 9],
        // offset 10 gives [10, 19].
        new MelvodexEngine(new ConversationListCallback(conversationApi, new WeakFragmentCallback(this)), forumStatus, activity, null)
                .callAsyncList("get_conversations", new ArrayList<Object>(Arrays.asList(offset, offset + 9)));
    }

    @Override
    public void onItemClick(View view, int position) {
        // Taps on rows whose item is not a Conversation do nothing.
        if (!(adapter.getItem(position) instanceof Conversation)) return;
        Intent intent = new Intent(activity, TkConversationActivity.class);
        // The opened activity gets the forum's id, the tapped Conversation and its position in
        // this list.
        intent.putExtra("melvodex_forum_id", forumStatus.getId());
        intent.putExtra("conversation", (Conversation) adapter.getItem(position));
        intent.putExtra("index_in_conv_list", position);
        startActivity(intent);
    }
}
