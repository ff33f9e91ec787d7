package app.directory.selectmember;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedListAdapter;
import app.forum.cache.AppUtils;
import app.text.StringHelper;
import app.util.ErrorLogger;
import app.util.StringUtils;
import app.view.NoPmViewHolder;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.cache.dao.entity.Message;

import java.util.Objects;

/**
 * Feed adapter extended with inbox message rows (view type 0) and an empty-inbox row (view type
 * 2).
 */
public class InboxAdapter extends FeedListAdapter {
    public InboxCallback listener;
    public boolean relativeTime;

    public InboxAdapter(Activity activity, InboxCallback listener) {
        super(activity, null);
        this.listener = listener;
    }

    @Override // app.feed.card.FeedListAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // The string item "no_private_messages" selects the empty-inbox row. Any other item goes
        // to the feed adapter.
        return getItems().get(position) instanceof Message ? 0 : getItems().get(position).equals("no_private_messages") ? 2 : super.getItemViewType(position);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        long currentTimeMillis = System.currentTimeMillis();
        if (viewHolder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) viewHolder;
            Message message = (Message) getItems().get(position);
            boolean relativeTime = this.relativeTime;
            Objects.requireNonNull(messageViewHolder);
            try {
                if (relativeTime) {
                    // The time is in seconds. Any exception here leaves the time text unchanged.
                    messageViewHolder.timeText.setText(AppUtils.formatRelativeTime(messageViewHolder.itemView.getContext(), (int) message.getTimeStamp().longValue()));
                } else {
                    messageViewHolder.timeText.setText(AppUtils.formatDateTime(messageViewHolder.itemView.getContext(), (int) message.getTimeStamp().longValue()));
                }
            } catch (Exception unused) {
            }
            if (message.isUnread()) {
                messageViewHolder.unreadPoint.setVisibility(View.VISIBLE);
            } else {
                messageViewHolder.unreadPoint.setVisibility(View.GONE);
            }
            if (StringUtils.isEmptyString(message.getShortContent())) {
                messageViewHolder.contentText.setVisibility(View.GONE);
            } else {
                messageViewHolder.contentText.setVisibility(View.VISIBLE);
                messageViewHolder.contentText.setText(message.getShortContent());
            }
            messageViewHolder.userName.setText(message.getDisplayedUserNameStr());
            if (StringUtils.isEmptyString(message.getTitle())) {
                messageViewHolder.titleText.setVisibility(View.GONE);
            } else {
                messageViewHolder.titleText.setVisibility(View.VISIBLE);
                messageViewHolder.titleText.setText(message.getTitle());
            }
            if (StringUtils.isEmptyString(message.getForum_name())) {
                messageViewHolder.forumNameText.setVisibility(View.GONE);
                messageViewHolder.unreadIcon.setVisibility(View.GONE);
            } else {
                messageViewHolder.unreadIcon.setVisibility(View.VISIBLE);
                messageViewHolder.forumNameText.setVisibility(View.VISIBLE);
                messageViewHolder.forumNameText.setText(message.getForum_name());
            }
            // PMs carry the sender uid, conversations fall back to the last poster's uid
            AppUtils.loadAvatar(message.getIntFid(), StringUtils.isEmptyString(message.getPm_from_uid()) ? message.getConv_last_uid() : message.getPm_from_uid(), message.getDisplayedAvatarUri(), messageViewHolder.avatar, message.getAvatarPlaceHolderUri());
        } else {
            super.onBindViewHolder(viewHolder, position);
        }
        // Logs how long each bind took, in milliseconds, together with the position.
        ErrorLogger.log(Log.VERBOSE, "TKInbox-onBindViewHolder", StringHelper.newBuilderFromString("Time: ").append(System.currentTimeMillis() - currentTimeMillis).append(", Position: ").append(position).toString());
    }

    @Override // app.feed.card.FeedListAdapter, androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The view type numbers must match getItemViewType.
        if (viewType == 0) {
            return new MessageViewHolder(this.inflater.inflate(R.layout.recycler_item_tk_inbox, viewGroup, false), this.listener);
        }
        if (viewType == 2) {
            return new NoPmViewHolder(this.inflater.inflate(R.layout.layout_no_pms, viewGroup, false));
        }
        return super.onCreateViewHolder(viewGroup, viewType);
    }
}
