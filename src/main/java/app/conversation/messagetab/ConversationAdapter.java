/*
 * Extends the feed list adapter so that private conversations show as message rows among its other
 * items. Items that are Conversation objects get view type 1, which creates and binds a
 * ConversationViewHolder. Every other item type, holder and bind is passed to FeedListAdapter.
 * Binding fills the row's unread dot, preview, subject, time, last sender and avatar. It also sets
 * the row background from the conversation's selected flag and the holder's theme. Click and
 * long-click listeners are handed to each new holder, which reports adapter positions back to
 * them.
 */
package app.conversation.messagetab;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedListAdapter;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.forum.follow.ItemLongClickListener;
import app.forum.follow.ThemeStyler;
import app.util.DateUtils;
import app.util.StringUtils;

import com.syledor.tapatalkpro.bean.Conversation;
import com.syledor.tapatalkpro.bean.Participant;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

public class ConversationAdapter extends FeedListAdapter {
    /**
     * Kept for the avatar lookup, which passes the forum id with each user id.
     */
    public ForumStatus forumStatus;
    public ItemClickListener clickListener;
    public ItemLongClickListener longClickListener;

    public ConversationAdapter(Activity activity, ForumStatus forumStatus, ItemClickListener clickListener,
                               ItemLongClickListener longClickListener) {
        super(activity, forumStatus);
        this.forumStatus = forumStatus;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // View type 1 is what ties a Conversation item to the ConversationViewHolder created in
        // onCreateViewHolder; both places must use the same value.
        Object object = getItems().get(position);
        if (object instanceof Conversation) {
            return 1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, and the cast below assumes that only Conversation
        // items get a ConversationViewHolder, which getItemViewType ensures.
        if (holder instanceof ConversationViewHolder) {
            ConversationViewHolder conversationViewHolder = (ConversationViewHolder) holder;
            Conversation conversation = (Conversation) getItems().get(position);

            // Views are recycled, so each branch here and below sets visibility or text
            // explicitly; otherwise a reused row could keep the previous conversation's state.
            // INVISIBLE keeps the dot's space, so read and unread rows stay aligned.
            if(conversation.isNew_post()) {
                AppUtils.applyThemeBackgroundColor(conversationViewHolder.itemView.getContext(), conversationViewHolder.unreadIconView);
                conversationViewHolder.unreadIconView.setVisibility(View.VISIBLE);
            } else {
                conversationViewHolder.unreadIconView.setVisibility(View.INVISIBLE);
            }

            // An empty preview is removed with GONE, so the row collapses instead of showing a
            // blank line.
            if(StringUtils.isEmptyString(conversation.getContent())) {
                conversationViewHolder.contentView.setVisibility(View.GONE);
            } else {
                conversationViewHolder.contentView.setVisibility(View.VISIBLE);
                conversationViewHolder.contentView.setText(conversation.getContent());
            }

            conversationViewHolder.titleView.setText(conversation.getConv_subject());

            // The holder's setting picks relative or absolute formatting. A timestamp of 0 means
            // none was set, so the last conversation time is converted to Unix seconds and used
            // instead.
            if (conversationViewHolder.useAltTimeFormat) {
                if (conversation.getTimestamp() != 0) {
                    conversationViewHolder.timeView.setText(
                            AppUtils.formatRelativeTime(conversationViewHolder.itemView.getContext(),
                                    conversation.getTimestamp()));
                } else {
                    conversationViewHolder.timeView.setText(
                            AppUtils.formatRelativeTime(conversationViewHolder.itemView.getContext(),
                                    DateUtils.toUnixSeconds(conversation.getLast_conv_time())));
                }
            } else {
                if (conversation.getTimestamp() != 0) {
                    conversationViewHolder.timeView.setText(
                            AppUtils.formatDateTime(conversationViewHolder.itemView.getContext(),
                                    conversation.getTimestamp()));
                } else {
                    conversationViewHolder.timeView.setText(
                            AppUtils.formatDateTime(conversationViewHolder.itemView.getContext(),
                                    DateUtils.toUnixSeconds(conversation.getLast_conv_time())));
                }
            }

            // The row shows the conversation's last sender, looked up by the last user id. When no
            // participant matches, a placeholder with empty id and icon and the default name
            // stands in, so the code below never sees null.
            Participant participant = conversation.getPartcipated().get(conversation.getLast_user_id());

            if(participant == null) {
                participant = new Participant();
                participant.setIcon_url("");
                participant.setUserId("");
                participant.setUserName(conversationViewHolder.itemView.getContext().getResources()
                                .getString(R.string.conversation_no_participant_name));
                participant.setOnline(false);
            }

            // A participant that is found but has an empty name also gets the default name.
            if(StringUtils.isEmptyString(participant.getUserName())) {
                participant.setUserName(conversationViewHolder.itemView.getContext().getResources()
                        .getString(R.string.conversation_no_participant_name));
            }
            conversationViewHolder.avatarView.setCircle(true);
            conversationViewHolder.userNameView.setText(participant.getUserName());

            // The default drawable shown when no avatar loads is chosen by the holder's dark-theme
            // flag.
            AppUtils.loadAvatar(forumStatus.getId(), participant.getUserId(),
                    participant.getIcon_url(), conversationViewHolder.avatarView,
                    conversationViewHolder.darkTheme ? R.drawable.default_avatar :
                            R.drawable.default_avatar_dark);

            // Both branches set a background, so a recycled row that was selected does not keep
            // its highlight.
            if (conversation.isSelected()) {
                ThemeStyler.setThemedBackground((Activity) conversationViewHolder.itemView.getContext(), conversationViewHolder.itemView);
            } else {
                if (conversationViewHolder.darkTheme) {
                    conversationViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(conversationViewHolder.itemView.getContext(), com.syledor.tapatalkpro.activity.R.color.white_f8f8f8));
                } else {
                    conversationViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(conversationViewHolder.itemView.getContext(), R.color.black_2nd_bg_dark_1c1c1f));
                }
            }

        } else {
            // Non-conversation holders come from FeedListAdapter, so it binds them too.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Matches the type returned for Conversation items; every other type is created by
        // FeedListAdapter.
        if (viewType == 1) {
            // The parent is passed only for layout params, with attachToRoot false, because
            // RecyclerView attaches the row itself.
            return new ConversationViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.notification_messagetab_layout,
                            parent, false), clickListener, longClickListener);
        } else
            // Return whatever FeedListAdapter can handle
            return super.onCreateViewHolder(parent, viewType);
    }
}
