/*
 * Adapts the subforum page's mixed item list for a RecyclerView. Topic items become announcement
 * or sticky rows (type 3) or topic cards of their own card type, and Subforum items become
 * subforum rows (type 2). Three section-title strings become headers (type 5), and anything else
 * is left to FeedListAdapter. onCreateViewHolder and onBindViewHolder switch on the same type
 * values that getItemViewType returns, and after binding, each row that ends a group gets a card
 * shadow. Row clicks and card actions are routed to the listener, which the click paths cast to
 * SubforumFragment.
 */
package app.feed.item;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdController;
import app.feed.card.CardActionListener;
import app.feed.card.FeedListAdapter;
import app.feed.card2.TopicCardViewHolder;
import app.forum.cache.AppUtils;
import app.forum.subforum.SubforumViewHolder;
import app.gallery.GalleryCallback;
import app.toolbar.BaseForumActivity;
import app.util.DateUtils;
import app.util.StringUtils;
import app.util.ThemeColors;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.UserAgent;
import com.melvodex.postlib.model.Topic;

public class ForumFeedAdapter extends FeedListAdapter implements GalleryCallback, CardActionListener {
    /**
     * Declares no methods. The adapter and ItemClickListener cast the listener to
     * SubforumFragment, so any other implementation fails at click time.
     */
    public interface FeedActionListener {
    }

    public FeedActionListener listener;
    public BaseForumActivity activity2;
    public LayoutInflater inflater2;



    /**
     * The activity must be a BaseForumActivity, because it is cast to one for strings, resources
     * and the inflater. forumStatus goes into the inherited field that binding reads.
     */
    public ForumFeedAdapter(Activity activity, @Nullable FeedActionListener listener, ForumStatus forumStatus) {
        super(activity, null);
        this.forumStatus = forumStatus;
        this.listener = listener;
        activity2 = (BaseForumActivity) activity;
        inflater2 = (LayoutInflater) activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Removes only the first equal item and redraws the whole list. An item that is not in the
     * list changes nothing and causes no redraw.
     */
    public void removeItem(final Object item) {
        if (getItems().contains(item)) {
            getItems().remove(item);
            notifyDataSetChanged();
        }
    }

    // The topic menu (GalleryCallback) hands back a topic to drop, or nothing when the list only
    // needs redrawing.
    @Override
    public void onSelected(Object object) {
        if (object == null) {
            refreshAll();
            return;
        }
        removeItem(object);
    }

    /** The loading row under the list while the next page comes. */
    public void showLoadingMore() {
        addMelvodexLoading();
    }

    /**
     * A cancelled menu still redraws the list, the same as onSelected with null.
     */
    @Override
    public void onCancel() {
        refreshAll();
    }

    public void refreshAll() {
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return getItems().size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);
        // The announcement and sticky flags win over the topic's own card type, so such a topic is
        // never drawn as a card.
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            // announcements and sticky topics
            if (topic.isAnn() || topic.isSticked()) {
                return 3;
            }
            return topic.getCardType();
        } else if (item instanceof Subforum) {
            return 2;
        } else if (item instanceof String && ("sectiontitle_stick_announce".equals(item) || "sectiontitle_forums".equals(item) || "sectiontitle_topics".equals(item))) {
            // section title
            return 5;
        } else {
            // Strings other than the three section keys, and every item that is neither a Topic
            // nor a Subforum, get the base adapter's type.
            return super.getItemViewType(position);


        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        // Each branch casts the holder to the class that onCreateViewHolder built for the same
        // type, so the two methods must stay in step.
        final int type = getItemViewType(position);
        if (3 == type){
            FeedItemViewHolder viewHolder = (FeedItemViewHolder) holder;
            Topic topic = (Topic) getItems().get(position);
            // Announcements and stickies differ only in their icon. Both show the unread bar in
            // the theme link color when the topic has new posts, and hide it otherwise.
            if (topic.isAnn()){
                viewHolder.typeIcon.setImageResource(R.drawable.announcement_tip_w);
                if (topic.getNewPost()){
                    viewHolder.unreadView.setBackgroundColor(ThemeColors.ThemeColorsHolder.INSTANCE.getLinkColor(activity2));
                    viewHolder.unreadView.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.unreadView.setVisibility(View.GONE);
                }
            }else {
                viewHolder.typeIcon.setImageResource(R.drawable.stickies_tip_w);
                if (topic.getNewPost()){
                    viewHolder.unreadView.setBackgroundColor(ThemeColors.ThemeColorsHolder.INSTANCE.getLinkColor(activity2));
                    viewHolder.unreadView.setVisibility(View.VISIBLE);
                }else {
                    viewHolder.unreadView.setVisibility(View.GONE);
                }
            }
            Object data;
            // The divider under a row shows only when the next item is also a Topic. The last row
            // has no next item and hides it, and so does a sticky followed by a section-title
            // string.
            if (position ==  getItems().size() -1){
                data =  null;
            }else {
                data=getItems().get(position+1);
            }
            if (data !=  null && data instanceof Topic){
                viewHolder.bottomDivider.setVisibility(View.VISIBLE);
            }else {
                viewHolder.bottomDivider.setVisibility(View.GONE);
            }
            UserAgent.setTopicTitle(viewHolder.titleView,topic);
            viewHolder.titleView.setTitleStyle(topic.isDeleted(), topic.getNewPost());
            // A non-zero getTimeStamp is used as is. At zero, the last reply time string is
            // converted by DateUtils.toUnixSeconds, and a null or empty string gives empty text.
            // In both cases the smart-time setting chooses relative over absolute formatting.
            viewHolder.timeView.setText(topic.getTimeStamp() == 0 ? (topic.getLastReplyTime() == null || topic.getLastReplyTime().equals("") ? "" : (!DateUtils.isSmartTimeEnabled(activity2) ? AppUtils.formatDateTime(activity2, DateUtils.toUnixSeconds(topic.getLastReplyTime())) : AppUtils.formatRelativeTime(activity2, DateUtils.toUnixSeconds(topic.getLastReplyTime()))))
                    : (DateUtils.isSmartTimeEnabled(activity2) ? AppUtils.formatRelativeTime(activity2, topic.getTimeStamp()) : AppUtils.formatDateTime(activity2, topic.getTimeStamp())));
            // The name falls back in order: author display name, then author name. Only when both
            // are empty does it use the last poster's display name, then the last poster's name.
            // For example, an author name with an empty display name shows the author name.
            viewHolder.usernameView.setText(
                    StringUtils.isEmptyString(topic.getAuthorName()) && StringUtils.isEmptyString(topic.getAuthorDisplayName()) ?
                            (StringUtils.isEmptyString(topic.getLastPosterDisplayName()) ? topic.getLastPosterName() : topic.getLastPosterDisplayName()) :
                            (!StringUtils.isEmptyString(topic.getAuthorDisplayName()) ? topic.getAuthorDisplayName() : topic.getAuthorName()));

            // The separator dot shows only when the time text came out non-empty, so it never sits
            // next to a blank time.
            if (!StringUtils.isEmptyString(viewHolder.timeView.getText().toString())) {
                viewHolder.viewPointIcon.setVisibility(View.VISIBLE);
                viewHolder.viewPointIcon.setImageDrawable(AppUtils.getDrawableByDeviceType(activity2, com.melvodex.iap.R.drawable.topic_point, R.drawable.topic_point_dark));
            } else {
                viewHolder.viewPointIcon.setVisibility(View.GONE);
            }
            viewHolder.timeView.setTextColor(AppUtils.getColorByDeviceType(activity2, R.color.text_gray_88, com.melvodex.iap.R.color.text_gray_cc));
            viewHolder.usernameView.setTextColor(AppUtils.getColorByDeviceType(activity2, R.color.text_gray_88, com.melvodex.iap.R.color.text_gray_cc));
        } else if (2 == type) {
            Subforum subforum = (Subforum) getItems().get(position);
            SubforumViewHolder subforumHolder = (SubforumViewHolder) holder;
            subforumHolder.bindStatus(forumStatus, subforum);
        } else if (5 == type) {
            SectionTitleViewHolder sectionTitleHolder = (SectionTitleViewHolder) holder;
            String section_disc = (String) getItems().get(position);
            String title = null;
            if ("sectiontitle_forums".equals(section_disc)) {
                title = activity2.getString(com.melvodex.iap.R.string.forums);
            } else if ("sectiontitle_stick_announce".equals(section_disc)) {
                title = activity2.getString(com.melvodex.iap.R.string.announcements_and_sticks);
            } else {
                title = activity2.getString(com.melvodex.iap.R.string.topics);
            }
            sectionTitleHolder.titleView.setText(title);
        } else if (isAnyCardType(type)) {
            Topic topic = (Topic) getItems().get(position);
            // These flags are set on the Topic object held in the list itself, before the card
            // holder binds it.
            topic.setHomeCard(true);
            topic.setSubforumEvent(true);
            topic.setSubForumCard(true);
            // Without a forumStatus, lite mode and showUnread keep whatever values the topic and
            // the reused holder already had.
            if (forumStatus != null) {
                topic.setLiteMode(forumStatus.isLiteMode());
                ((TopicCardViewHolder) holder).showUnread = forumStatus.isLogin();
            }

            ((TopicCardViewHolder) holder).bindTopic((Topic)( getItems().get(position)), type, false, true, false);
        }
        // The base binding runs for every row, including the rows handled by the branches above.
        super.onBindViewHolder(holder, position);
        // the last item of a group casts a shadow
        if (position == getItemCount() - 1 || isAnyCardType(getItemViewType(position))
                || position< getItemCount() - 1 && getItemViewType(position+1) == 5  || position< getItemCount() - 1 && getItem(position+1) instanceof AdController) {
            // Raised rows are the last row, every card row, a row followed by a section title, and
            // a row followed by an ad. For example, a sticky at position 4 with a title at 5 is
            // raised, while a sticky followed by another sticky stays flat.
            holder.itemView.setElevation(activity2.getResources().getDimension(R.dimen.card_shadow_size));
        } else {
            holder.itemView.setElevation(0);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // Click listeners are attached only when a listener was given, because both click paths
        // reach the fragment through it. Section-title rows never get them.
        if (3 == viewType) {
            View itemview = inflater2.inflate(R.layout.stick_ann_lis_item, parent, false);
            viewHolder = new FeedItemViewHolder(itemview);
            if(null != listener) {
                itemview.setOnLongClickListener(new ItemLongClickListener(this, viewHolder));
            }
            if(null != listener) {
                itemview.setOnClickListener(new ItemClickListener(this, viewHolder));
            }
        } else if (2 == viewType) {
            View subforumView = inflater2.inflate(R.layout.subforum_itemview, parent, false);
            viewHolder = new SubforumViewHolder(subforumView, false);
            if(null != listener) {
                subforumView.setOnLongClickListener(new ItemLongClickListener(this, viewHolder));
            }
            if(null != listener) {
                subforumView.setOnClickListener(new ItemClickListener(this, viewHolder));
            }
        } else if (5 == viewType) {
            View sectionTileView = inflater2.inflate(R.layout.sectiontitle_item, parent, false);
            viewHolder = new SectionTitleViewHolder(sectionTileView);
        }else if (isAnyCardType(viewType)) {
            // Card holders get this adapter as their CardActionListener, so card actions come back
            // through onCardSelected.
            viewHolder = new TopicCardViewHolder(LayoutInflater.from(activity2).inflate(R.layout.card_layout, parent, false), viewType, false, this);

        } else {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        }
        return viewHolder;
    }

    /**
     * A null listener drops the action. Otherwise the listener must be a SubforumFragment or the
     * cast throws, and the position must still index the item list.
     */
    @Override
    public void onCardSelected(CardActionName actionName, int position) {
        if (listener != null) {
            Object topic = getItems().get(position);
            ((SubforumFragment) listener).onCardAction(actionName, topic, position);
        }
    }

    /**
     * Header row for type 5 items; binding sets only its title text.
     */
    public static class SectionTitleViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public View blankView;

        public SectionTitleViewHolder(View convertView) {
            super(convertView);
            titleView = convertView.findViewById(R.id.sectiontitle_text);
            blankView = convertView.findViewById(R.id.bottom_blankview);
        }
    }

}
