package app.feed.card2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.forum.viewmodel.TrendingTopicOrBlogViewModel;
import app.text.StringHelper;
import app.util.DateUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.facebook.R;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.UserAgent;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

/**
 * One row inside a trending, unread, subscribed or most recent card, bound either as a topic or as
 * a blog. The item and action of the last bind are what a click reports.
 */
public class FeedItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Holds a Topic or a BlogListItem, whichever was bound last; null before any bind.
     */
    public Object boundItem;
    public NewTitleTextView titleView;
    public TextView timeView;
    public ImageView pointView;
    public View bootomDivider;
    public View unreadView;

    public TextView keyView;
    public TextView nameView;
    public ImageView photoView;
    public CardActionName clickAction;

    /**
     * Display settings are read once in the constructor, so a holder keeps the theme, preview and
     * time mode it was created with until it is recreated.
     */
    public boolean darkMode = false;
    public boolean previewEnabled = false;
    public boolean relativeTime = false;


    public FeedItemViewHolder(View itemView, CardActionListener cardActionListener) {
        super(itemView);
        Context ctx = itemView.getContext();
        // R here is com.facebook.R, so title and time come from that class; the other ids name
        // their R class in full.
        titleView = itemView.findViewById(R.id.title);
        timeView = itemView.findViewById(R.id.time);
        pointView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.view_point);
        bootomDivider = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.bootom_divider);
        unreadView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.card_title_content_layout_unreadview);
        photoView = itemView.findViewById(com.melvodex.iap.R.id.card_photo_layout_photoview_small);

        keyView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.tv_key);
        nameView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.tv_name);
        // The keyword label starts hidden; bindTopic shows it only for topics that carry a
        // keyword.
        keyView.setVisibility(View.GONE);
        keyView.setTextColor(AppUtils.getColorByDeviceType(
                ctx, com.melvodex.iap.R.color.text_gray_6e, com.syledor.tapatalkpro.activity.R.color.glay_e8e8e8));

        // No bind method hides the divider, so every row keeps it.
        bootomDivider.setVisibility(View.VISIBLE);
        darkMode = SettingsUtil.isDarkMode(ctx);
        previewEnabled = SettingsUtil.isShowPhotoPreview(ctx);
        relativeTime = DateUtils.isSmartTimeEnabled(ctx);
        // bindTopic relies on this drawable; only bindBlog sets it again.
        pointView.setImageResource(ThemeStyler.pickThemedInverse(ctx,
                com.melvodex.iap.R.drawable.topic_point, com.syledor.tapatalkpro.activity.R.drawable.topic_point_dark));


        // With no listener the row gets no click handler at all; the inner check also requires an
        // action, because clickAction stays null until a bind call sets it.
        if (cardActionListener != null) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (cardActionListener != null && clickAction != null) {
                        // The position is read at click time, so it can be -1 (no position) if the
                        // row is being removed.
                        cardActionListener.onCardAction(clickAction, boundItem, getAdapterPosition());
                    }
                }
            });
        }
    }

    /**
     * Binds one topic row. A null topic returns at once and leaves the previous binding, including
     * boundItem and clickAction, in place.
     */
    public void bindTopic(TrendingTopicOrBlogViewModel topic2, ForumStatus forumStatus) {
        // topic2 itself must not be null; only a null topic inside it is tolerated.
        Topic topic = topic2.topic;
        if (topic == null) {
            return;
        }
        boundItem = topic;
        int type = topic2.type;
        // Type 1 maps to the unread card, 4 to subscribed, 5 to most recent, and any other value
        // to the trending topic click.
        clickAction = 1 == type ? CardActionName.Forum_Feed_Unread_DiscussionCard_NestedItem_Click :
                4 == type ? CardActionName.Forum_Feed_Subscribe_DiscussionCard_NestedItem_Click  :
                        5 == type ? CardActionName.Forum_Feed_Most_RecentCard_SeeMoreAction  :
                                CardActionName.TrendingCard_Topic_NestedItem_Click;
        // title
        UserAgent.setTopicTitle(titleView, topic);
        titleView.setTitleStyle(topic.isDeleted(), topic.getNewPost());

        // time
        timeView.setVisibility(View.VISIBLE);
        // The dot is shown here and hidden again below when the time or name turns out empty.
        pointView.setVisibility(View.VISIBLE);
        // The topic timestamp wins; the last reply time is used only when the timestamp is 0. If
        // neither is set, the time stays empty.
        String mTimeStr = "";
        if (topic.getTimeStamp() != 0) {
            if (relativeTime) {
                mTimeStr = AppUtils.formatRelativeTime(
                        itemView.getContext(), topic.getTimeStamp());
            } else {
                mTimeStr = AppUtils.formatDateTime(itemView.getContext(), topic.getTimeStamp());
            }
        } else if (topic.getLastReplyTime() != null && topic.getLastReplyTime().getTime() != 0) {
            if (relativeTime) {
                // The reply date is turned into Unix seconds, so both sources reach the formatter
                // in the same unit as the timestamp.
                mTimeStr = AppUtils.formatRelativeTime(itemView.getContext(),
                        DateUtils.toUnixSeconds(topic.getLastReplyTime()));
            } else {
                mTimeStr = AppUtils.formatDateTime(itemView.getContext(),
                        DateUtils.toUnixSeconds(topic.getLastReplyTime()));
            }
        }

        // An empty string still replaces the previous row's time on a recycled holder.
        timeView.setText(mTimeStr);
        timeView.setTextColor(ContextCompat.getColor(itemView.getContext(), darkMode ?
                com.syledor.tapatalkpro.activity.R.color.text_gray_88 : com.melvodex.iap.R.color.text_gray_cc));

        // key
        if (!StringUtils.isEmptyString(topic.getKeyword())) {
            keyView.setVisibility(View.VISIBLE);
            // E.g. keyword news is shown as #news#.
            keyView.setText(StringHelper.newBuilderFromString("#")
                    .append(topic.getKeyword())
                    .append("#")
                    .toString());
            // With a keyword the name slot holds the forum name rather than an author.
            nameView.setText(topic.getMelvodexForumName());
        } else {
            keyView.setVisibility(View.GONE);
            // name
            String classNameText = "";
            // Name order is author display or user name, then last poster display name, then last
            // poster name, which may itself be empty.
            if (StringUtils.isNotEmpty(topic.getAuthorDisplayNameOrUserName())) {
                classNameText = topic.getAuthorDisplayNameOrUserName();
            } else if (!StringUtils.isEmptyString(topic.getLastPosterDisplayName())) {
                classNameText = topic.getLastPosterDisplayName();
            } else {
                classNameText = topic.getLastPosterName();
            }
            nameView.setText(classNameText);
        }
        // The separator dot only shows when both time and name are non-empty, so it never sits
        // next to a blank.
        if (StringUtils.isNotEmpty(timeView.getText().toString())
                && StringUtils.isNotEmpty(nameView.getText().toString())) {
            pointView.setVisibility(View.VISIBLE);
        } else {
            pointView.setVisibility(View.GONE);
        }
        // preview
        if (previewEnabled) {
            // A preview needs at least one of origin or thumb URL; the topic image is the
            // fallback.
            if (topic.getPreview() != null && (StringUtils.isNotEmpty(topic.getPreview().getOriginUrl())
                    || StringUtils.isNotEmpty(topic.getPreview().getThumbUrl()))) {
                photoView.setVisibility(View.VISIBLE);
                loadPreview(topic.getPreview());
            } else if (StringUtils.isNotEmpty(topic.getTopicImgUrl())) {
                photoView.setVisibility(View.VISIBLE);
                AppUtils.loadImage(topic.getTopicImgUrl(), photoView, 0);
            } else {
                photoView.setVisibility(View.GONE);
            }
        } else {
            photoView.setVisibility(View.GONE);
        }

        // unread
        if (forumStatus != null && forumStatus.isLogin() && topic.getNewPost(forumStatus)) {
            AppUtils.applyThemeBackgroundColor(itemView.getContext(), unreadView);
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds one blog row. Every view bindTopic touches that this method sets is reset here,
     * because holders are recycled between both kinds of row.
     */
    public void bindBlog(BlogListItem item) {
        // item must not be null; it becomes the click payload.
        this.boundItem = item;
        clickAction = CardActionName.TrendingCard_Blog_NestedItem_Click;
        titleView.setText(item.getBlogTitle());
        String timeText = null;
        if (relativeTime) {
            try {
                // A timestamp that is missing or not numeric falls into the catch and is formatted
                // as 0 instead of failing the bind.
                timeText = AppUtils.formatRelativeTime(itemView.getContext(), Integer.parseInt(item.getTimeStamp()));
            } catch (Exception e) {
                timeText = AppUtils.formatRelativeTime(itemView.getContext(), 0L);
            }
        } else {
            try {
                // Same fallback to 0 as the relative branch.
                timeText = AppUtils.formatDateTime(itemView.getContext(), Integer.parseInt(item.getTimeStamp()));
            } catch (Exception e) {
                timeText = AppUtils.formatDateTime(itemView.getContext(), 0L);
            }
        }
        timeView.setText(timeText);
        // Unlike topics, the name comes only from the blog's user name, with no fallback.
        nameView.setText(item.getUserName());

        // Unlike topics, the dot depends only on the time text, and its drawable is set again for
        // the current theme.
        if (!StringUtils.isEmptyString(timeView.getText().toString())) {
            pointView.setVisibility(View.VISIBLE);
            pointView.setImageResource(ThemeStyler.pickThemedInverse(itemView.getContext(),
                    com.melvodex.iap.R.drawable.topic_point, com.syledor.tapatalkpro.activity.R.drawable.topic_point_dark));
        } else {
            pointView.setVisibility(View.GONE);
        }
        if (previewEnabled) {
            if (item.getPreviewInfoBean() != null && (StringUtils.isNotEmpty(item.getPreviewInfoBean().getOriginUrl())
                    || StringUtils.isNotEmpty(item.getPreviewInfoBean().getThumbUrl()))) {
                photoView.setVisibility(View.VISIBLE);
                loadPreview(item.getPreviewInfoBean());
            } else if (StringUtils.isNotEmpty(item.getPreviewImage())) {
                photoView.setVisibility(View.VISIBLE);
                AppUtils.loadImage(item.getPreviewImage(), photoView, 0);
            } else {
                photoView.setVisibility(View.GONE);
            }
        } else {
            photoView.setVisibility(View.GONE);
        }
    }

    /**
     * Callers show photoView before calling, so the image loads into a visible view.
     */
    public final void loadPreview(TopicPreviewInfoBean previewInfoBean){
        // The thumbnail is preferred; the origin URL is used only when no thumb is set. Callers
        // check first that at least one of them is present.
        AppUtils.loadImage(StringUtils.isEmptyString(previewInfoBean.getThumbUrl()) ?
                        previewInfoBean.getOriginUrl() : previewInfoBean.getThumbUrl(),
                photoView, 0);

    }
}
