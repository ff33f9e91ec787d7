/*
 * Loaded messages form one contiguous window. minLoadedOffset is the index of the first shown
 * message and adapter.conversations holds the run after it, so their sum is the next unloaded
 * index. The first request asks for indices 0 to 9. loadPage and its callers fetch further pages
 * of ten, and handleLoadedPage merges each answer into the window and rebuilds the adapter.
 * isReplying ties a reply started here to the update event that reloads the end of the window.
 */
package app.conversation.list;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment2;
import app.blog.request.ConversationRepository;
import app.follow.LinkPreviewLoader;
import app.post.model.UniversalCard;
import app.toolbar.BaseForumActivity;
import app.util.ExtraBundle;
import app.util.ToastUtils;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.TkRxException;
import com.melvodex.postlib.model.BBcodeUtil;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.syledor.tapatalkpro.forum.conversation.ConversationData;
import com.syledor.tapatalkpro.forum.pm.CreateMessageActivity;
import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Subscriber;

/**
 * One conversation's messages (arguments "conversation" or "conv_id"), 10 a page from
 * get_conversation: it opens on the newest page, scrolling up loads the older pages and down the
 * newer ones; the reply button and a message's quote open the reply, and the last page is loaded
 * again once the reply is sent; its menu's invite opens the member picker.
 */
public class ConversationContentFragment extends BaseFragment2 {

    public BaseForumActivity activity;
    public ForumStatus forumStatus;
    public Conversation conversation;
    public String convId;
    public ConversationAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public ProgressDialog progressDialog;
    public ConversationRepository conversationRepository;
    public HashMap<String, UniversalCard> identityMap;
    /**
     * This is the message count from the latest page, compared with the window's end to set
     * hasReachedEnd.
     */
    public int totalMessageNum;
    /**
     * Set by the first page that arrives, and lowered whenever an earlier page is put in front.
     */
    public int minLoadedOffset;
    public boolean hasReachedEnd;
    /**
     * Set before every request, here and in onViewCreated, and cleared by handleLoadedPage and
     * handleLoadError.
     */
    public boolean isLoading;
    public boolean isRefreshing;
    /**
     * Raised by replyToConversation and lowered by onEvent. While it is false, update events do
     * not reload anything.
     */
    public boolean isReplying;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(inflater.getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        recyclerView = new RecyclerView(inflater.getContext());
        // Zero height with weight 1 lets the list take whatever space the reply button below
        // leaves.
        layout.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        Button replyButton = new Button(inflater.getContext());
        replyButton.setText(com.melvodex.iap.R.string.reply_conversation);
        replyButton.setOnClickListener(new ActionClickListener(this));
        layout.addView(replyButton);
        return layout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be a BaseForumActivity, or this cast throws.
        activity = (BaseForumActivity) getActivity();
        forumStatus = activity.forumStatus;
        conversation = (Conversation) getArguments().getSerializable("conversation");
        // A serialized Conversation wins. Without one the conv_id argument is used and
        // conversation stays null, which makes the invite item fall through to default handling.
        convId = conversation != null ? conversation.getConv_id() : getArguments().getString("conv_id");
        conversationRepository = new ConversationRepository(activity, forumStatus);
        adapter = new ConversationAdapter(activity, forumStatus, new ParticipantClickListener(this));
        layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new PagingScrollListener(this));
        recyclerView.addOnScrollListener(new ScrollIdleListener(this));
        setHasOptionsMenu(true);
        // The full-screen placeholder stays until handleLoadedPage or handleLoadError removes it.
        adapter.addFullScreenLoading();
        isLoading = true;
        conversationRepository.loadConversation(convId, 0, 9).compose(bindToLifecycle())
                .subscribe(new ConversationSubscriber(this));
    }

    /** Shows the messages of a page from its offset on, before or after those already shown. */
    public void handleLoadedPage(Conversation page, int offset) {
        isLoading = false;
        totalMessageNum = page.getTotalMessageNum();
        adapter.removeFullScreenLoading();
        adapter.removeLoadingItem();
        adapter.maybeLoadMore();
        // Only the first page to arrive fixes the window start; later pages are placed relative to
        // it.
        if (adapter.conversations.isEmpty()) minLoadedOffset = offset;
        ArrayList<ConversationData> messages = new ArrayList<>();
        // A null message list is treated as empty, so totals, title and participants still update.
        for (ConversationData data : page.getConvList() != null ? page.getConvList() : new ConversationData[0]) {
            // Each message's content is parsed into BBcode elements before it is added, following
            // whether the forum supports BBCode.
            data.bbElements = new BBcodeUtil(activity).process(data.getMsg_content(), forumStatus, false,
                    forumStatus.isSupportBBCode(), false, 0, data, true);
            messages.add(data);
        }
        // Link previews are requested for this page's messages and come back through
        // LinkCardListener.
        new LinkPreviewLoader(activity).loadLinkPreviews(messages, new LinkCardListener(this));
        // end is one past the last shown index. With minLoadedOffset 20 and 10 messages shown, it
        // is 30.
        int end = minLoadedOffset + adapter.conversations.size();
        // For a window of 20 to 29 and a page at offset 10, min(10, 20 - 10) = 10 messages go in
        // front and the window starts at 10. With a window starting at 25 and a page at 20, only 5
        // messages go in front.
        if (offset < minLoadedOffset) {
            adapter.conversations.addAll(0, messages.subList(0, Math.min(messages.size(), minLoadedOffset - offset)));
            minLoadedOffset = offset;
        } else if (offset <= end) {
            // A page that overlaps what is shown (the last page, again after a reply) adds only its new messages.
            adapter.conversations.addAll(messages.subList(Math.min(messages.size(), end - offset), messages.size()));
        }
        // A page starting past end matches neither branch and adds nothing, which keeps the window
        // contiguous. With 30 of 30 loaded, hasReachedEnd becomes true.
        hasReachedEnd = minLoadedOffset + adapter.conversations.size() >= totalMessageNum;
        // A null title is shown as empty text.
        adapter.titleText = page.getConvTitle() == null ? "" : page.getConvTitle();
        // Participants are replaced by each page rather than merged, so the latest answer wins.
        adapter.participants.clear();
        adapter.participants.addAll(page.getPartcipated().values());
        adapter.offset = minLoadedOffset;
        adapter.rebuildItems();
        adapter.notifyDataSetChanged();
    }

    /** Loads the page of 10 messages at the index. */
    public void loadPage(int pageIndex) {
        isLoading = true;
        // Page index 3 asks for messages 30 to 39.
        final int offset = pageIndex * 10;
        conversationRepository.loadConversation(convId, offset, offset + 9).compose(bindToLifecycle())
                .subscribe(new Subscriber<Conversation>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        handleLoadError(ConversationContentFragment.this, e);
                    }

                    @Override
                    public void onNext(Conversation page) {
                        // The offset captured when the request was made decides where the page
                        // lands, not the window at arrival time.
                        handleLoadedPage(page, offset);
                    }
                });
    }

    public void loadNextPage() {
        adapter.addMelvodexLoading();
        // The window end divided by ten, rounded down. With 0 to 24 loaded the end is 25, so page
        // 2 (20 to 29) is fetched and handleLoadedPage keeps only 25 to 29.
        loadPage((minLoadedOffset + adapter.conversations.size()) / 10);
    }

    public static void loadPreviousPage(ConversationContentFragment fragment) {
        fragment.adapter.loadingVisible = true;
        // The loading row goes just after the header rows and is announced with a single insert
        // rather than a full refresh.
        fragment.adapter.getItems().add(fragment.adapter.getHeaderOffset(), "melvodex_loading");
        fragment.adapter.notifyItemInserted(fragment.adapter.getHeaderOffset());
        // The page just before the window: minLoadedOffset 20 fetches page 1, indices 10 to 19.
        fragment.loadPage(fragment.minLoadedOffset / 10 - 1);
    }

    public static void handleLoadError(ConversationContentFragment fragment, Throwable e) {
        fragment.isLoading = false;
        fragment.adapter.removeFullScreenLoading();
        fragment.adapter.removeLoadingItem();
        fragment.adapter.maybeLoadMore();
        fragment.adapter.notifyDataSetChanged();
        // Only a TkRxException carries a message to show. Any other error just clears the loading
        // rows.
        if (e instanceof TkRxException) ToastUtils.showToastSafe(fragment.activity, ((TkRxException) e).getMsg());
    }

    public void replyToConversation() {
        // The flag is raised before the compose screen opens, so the update event after a sent
        // reply finds it set.
        setReplyState(true, null);
        CreateMessageActivity.openReplyConversation(activity, forumStatus.getId(), conversation, null, "");
    }

    /** A reply started here: once it is sent, the last page is loaded again to show it. */
    public void setReplyState(boolean replying, ConversationData data) {
        isReplying = replying;
    }

    public void dismissProgressDialog() {
        // A dialog that is null or not showing is left alone.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Item id 1 is the id onOptionsItemSelected checks.
        menu.add(0, 1, 0, com.melvodex.iap.R.string.conversation_invite).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    /** Invite opens the member picker for this conversation, leaving out its participants. */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Without a Conversation object, as when opened by conv_id, the item falls through to
        // default handling.
        if (item.getItemId() != 1 || conversation == null) return super.onOptionsItemSelected(item);
        ArrayList<String> names = new ArrayList<>();
        for (Participant participant : adapter.participants) names.add(participant.getUserName());
        GroupSelectMemberToMessageActivity.startWithOptions(activity, forumStatus.melvodexForum, "conv_invite", null, names, null, conversation, 102);
        return true;
    }

    @Override
    public void onEvent(ExtraBundle event) {
        // Only a reply started here, plus an update whose forum id matches this forum, reloads the
        // list.
        if (isReplying && "com.syledor.tapatalkpro.activity|update_pm".equals(event.getName())
                && forumStatus.getId().equals(event.getExtras().get("forumid"))) {
            setReplyState(false, null);
            // This reloads the page holding the window end, so the sent reply, past the last shown
            // message, is appended without repeating messages already shown.
            loadPage((minLoadedOffset + adapter.conversations.size()) / 10);
        } else if ("conversation_invite_user".equals(event.getName()) && convId.equals(event.getExtras().get("conversation_id"))) {
            // A member invited from the picker joins the participants strip.
            UserBean user = (UserBean) event.getExtras().get("user_bean");
            // The new participant is built from the event's user bean. It stays only until the
            // next loaded page replaces the participant list.
            Participant participant = new Participant();
            participant.setUserId(String.valueOf(user.getFuid()));
            participant.setUserName(user.getForumUserDisplayNameOrUserName());
            adapter.participants.add(participant);
            adapter.notifyDataSetChanged();
        }
    }
}
