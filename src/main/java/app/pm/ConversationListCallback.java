/*
 * Handles the conversation list reply for a ConversationListFragment, reached through a weakly
 * held fragment callback. Parsing runs first and does not depend on the UI: the map becomes a
 * ConversationListBean, and the messages are written to the message DAO, with any exception
 * swallowed. On success it resets the fragment's loading state, appends the page and saves
 * participants for autocomplete; on failure it resets the refresh control and shows an error card.
 * listener must be a ConversationListFragment.WeakFragmentCallback.
 */
package app.pm;

import android.util.Log;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.transition.ViewGroupUtilsApi14;

import app.cache.autocomplete.AutoCompleteDbHelper;
import app.conversation.list.ConversationListFragment;
import app.forum.cache.AppUtils;
import app.network.request.AbstractEngineListener;
import app.util.ErrorLogger;

import com.syledor.tapatalkpro.action.forumpm.ConversationListBean;
import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Message;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.EngineResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConversationListCallback extends AbstractEngineListener {

    public final ConversationManager manager;
    public final ConversationManager.ConversationViewListener listener;

    public ConversationListCallback(ConversationManager manager,
                                    ConversationManager.ConversationViewListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onResponse(EngineResponse result) {
        ConversationListBean response = null;
        List<Conversation> list = null;
        HashMap connv = null;
        // If parsing throws, response and list stay null and the message cache write is skipped,
        // but the UI handling below still runs.
        try {
            connv = (HashMap) result.getResponse();
            response = ViewGroupUtilsApi14.parseConversationList(connv);
            ArrayList<Message> messages = ViewGroupUtilsApi14.parseConversationMessages(result, manager.forumStatus.melvodexForum);
            TkForumDaoCore.getMessageDao().insertOrReplaceInTx(messages);
        } catch (Exception e) {

        }
        // Without a listener, any parsed messages are still cached; only the UI update is skipped.
        if (listener == null) {
            return;
        }
        // Success needs both the success flag and a non-null payload; a successful reply with no
        // payload takes the error branch.
        if (result.isSuccess() && result.getResponse() != null) {

            ConversationListFragment.WeakFragmentCallback fragmentCallback = (ConversationListFragment.WeakFragmentCallback) listener;
            if (fragmentCallback.activityRef != null) {
                ConversationListFragment activity = fragmentCallback.activityRef.get();
                // A collected or detached fragment is left untouched, so only the message cache
                // write above takes effect.
                if (activity != null && !activity.isDetached()) {
                    if (response != null) {
                        list = response.getList();
                    }
                    ConversationListFragment fragment = fragmentCallback.activityRef.get();
                    // Loading, the refresh control and the loading row are reset for every
                    // successful reply, whether or not it carries conversations.
                    fragment.loading = false;
                    SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
                    if (swipeRefresh != null) {
                        swipeRefresh.setEnabled(true);
                        fragment.swipeRefresh.setRefreshing(false);
                    }
                    fragment.adapter.removeMelvodexLoading();
                    // The tab model item is taken out of the adapter's items before new items are
                    // added, and it is not added back here.
                    fragment.adapter.getItems().remove(fragment.adapter.tabModel);
                    if (!AppUtils.isEmpty(list)) {
                        // Offset 0 means the first page: that page is cached under the type 1
                        // conversations key, with -1 as the last argument, and old items are
                        // cleared so a refresh replaces the list instead of appending.
                        if (fragment.offset == 0) {
                            ConversationManager manager = fragment.conversationApi;
                            final String cacheKey = manager.getCacheKey(1, 0, 0, fragment.forumStatus);
                            manager.cache.put(cacheKey, response, -1);
                            fragment.adapter.getItems().clear();
                        }
                        fragment.adapter.getItems().addAll(list);
                        fragment.adapter.notifyDataSetChanged();
                        // The offset grows by a fixed 10 for each non-empty page, whatever the
                        // page size; after two pages it is 20.
                        fragment.offset += 10;

                        if (!AppUtils.isEmpty(list)) {
                            ArrayList<UserBean> users = new ArrayList<>();
                            for (Conversation conversation : list) {
                                // Each participant of each conversation becomes a UserBean, so a
                                // user in three conversations is added three times.
                                for (String id : conversation.getPartcipated().keySet()) {
                                    Participant participant = conversation.getPartcipated().get(id);
                                    UserBean user = new UserBean();
                                    try {
                                        // A non-numeric user id is logged as a warning, and the
                                        // user is still saved with name and avatar but without
                                        // fuid.
                                        int fuid = Integer.parseInt(participant.getUserId());
                                        user.setFuid(fuid);
                                    } catch (Exception e) {
                                        ErrorLogger.log(Log.WARN, ConversationListFragment.TAG, e);
                                    }
                                    user.setForumUsername(participant.getUserName());
                                    user.setForumAvatarUrl(participant.getIcon_url());
                                    users.add(user);
                                }
                            }
                            AutoCompleteDbHelper.getInstance(fragment.activity).saveUsers(fragment.forumStatus.getForumId(), users);
                        }
                        // hasMore depends only on whether this page was non-empty, so a short page
                        // still sets it true.
                        fragment.hasMore = true;
                    } else {
                        fragment.hasMore = false;
                    }

                    // An empty adapter shows the forum_msg_conv_tab card instead of a blank list.
                    if (AppUtils.isEmpty(fragment.adapter.getItems())) {
                        fragment.adapter.setCard("forum_msg_conv_tab");
                    }
                }
            }
        } else {
            // The failure reason, message and URL are passed to the adapter's error card for the
            // same tab.
            int resultReason = result.getResultReason();
            String errorMessage = result.getErrorMessage();
            String resultUrl = result.getResultUrl();

            ConversationListFragment.WeakFragmentCallback fragmentCallback = (ConversationListFragment.WeakFragmentCallback) listener;
            if (fragmentCallback.activityRef != null) {
                ConversationListFragment activity = fragmentCallback.activityRef.get();
                if (activity != null && !activity.isDetached()) {
                    ConversationListFragment fragment = fragmentCallback.activityRef.get();
                    SwipeRefreshLayout swipeRefresh = fragment.swipeRefresh;
                    if (swipeRefresh != null) {
                        swipeRefresh.setEnabled(true);
                        fragment.swipeRefresh.setRefreshing(false);
                    }
                    fragment.loading = false;
                    fragment.adapter.setCardDetails("forum_msg_conv_tab", resultReason, errorMessage, resultUrl);
                }
            }
        }
    }
}
