/*
 * Drives an expandable search list that mixes string rows with topic cards. The items list holds
 * Strings (the "type_clear_history" marker and other strings) and TopicReplyGroup objects.
 * getGroupItemViewType maps these to types 0, 1 and 2, and that type picks both the holder in
 * onCreateGroupViewHolder and the branch in onBindGroupViewHolder. Only topic groups have
 * children, one per reply, and they are bound as DiscussionReplyViewHolder rows. Reply taps come
 * back through onCardSelected with a flat position, which is mapped to a group and reply before
 * actionListener is called.
 */
package app.forum.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import app.directory.search.ui.SearchItemViewHolder;
import app.feed.card.CardActionListener;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.forum.follow.ThemeStyler;
import app.toolbar.BaseForumActivity;
import app.util.DateUtils;
import app.util.SettingsUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DiscussionCardAdapter extends AbstractExpandableItemAdapter
    implements CardActionListener {

  public RecyclerViewExpandableItemManager expandManager;
  public BaseForumActivity activity;
  public LayoutInflater inflater;
  /**
   * Mixed list: any element that is not a String must be a TopicReplyGroup, because the type-2
   * paths cast to it without checking.
   */
  public List<Object> items;
  /**
   * Starts empty and is handed to holders when they are created, so changing it later does not
   * reach holders already built.
   */
  public String keyword;
  public CardActionHandler actionListener;
  /**
   * Read once in the constructor and passed to each new reply holder, where it picks the avatar
   * placeholder.
   */
  public boolean darkTheme;
  /**
   * When true, string rows show the delete icon and send its taps to deleteClickListener instead
   * of arrowClickListener; the change shows on the next bind.
   */
  public boolean deleteMode;
  public ItemClickListener arrowClickListener;
  public ItemClickListener deleteClickListener;

  public DiscussionCardAdapter(
      BaseForumActivity activity,
      RecyclerViewExpandableItemManager expandManager,
      CardActionHandler actionListener,
      ItemClickListener arrowclickListener,
      ItemClickListener deleteClickListener) {
    super();
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
    this.items = new ArrayList<>();
    this.darkTheme = SettingsUtil.isDarkMode(activity);
    this.expandManager = expandManager;
    this.actionListener = actionListener;
    this.keyword = "";
    this.arrowClickListener = arrowclickListener;
    this.deleteClickListener = deleteClickListener;
    // Ids are plain group and child positions, so an id names a slot in the list rather than a
    // particular item.
    setHasStableIds(true);
  }

  /**
   * Drops every String item, marker included, leaving only topic groups, then rebinds everything
   * so the positions captured by click listeners are refreshed.
   */
  public void clearHistoryItems() {
    if (items != null) {
      Iterator ite = items.iterator();
      while (ite.hasNext()) {
        if (ite.next() instanceof String) ite.remove();
      }
      notifyDataSetChanged();
    }
  }

  @Override
  public int getGroupCount() {
    return items.size();
  }

  @Override
  public int getChildCount(int groupPosition) {
    // Clear-history and string rows never have children; a topic group has one child per reply.
    if (getGroupItemViewType(groupPosition) == 0) {
      return 0;
    } else if (getGroupItemViewType(groupPosition) == 1) {
      return 0;
    } else {
      TopicReplyGroup group = (TopicReplyGroup) items.get(groupPosition);
      return group.replies.size();
    }
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public int getChildItemViewType(int groupPosition, int childPosition) {
    // Mirrors the group type; since only type-2 groups have children, 2 is the only child type
    // onCreateChildViewHolder ever receives.
    if (items.get(groupPosition) instanceof String) {
      if (((String) items.get(groupPosition)).equals("type_clear_history")) {
        return 0;
      }
      return 1;
    } else {
      return 2;
    }
  }

  @Override
  public int getGroupItemViewType(int groupPosition) {
    // Type 0 is the clear-history marker, 1 any other String, and 2 anything else, which must be a
    // TopicReplyGroup.
    if (items.get(groupPosition) instanceof String) {
      if (((String) items.get(groupPosition)).equals("type_clear_history")) {
        return 0;
      }
      return 1;
    } else {
      return 2;
    }
  }

  @Override
  public boolean onCheckCanExpandOrCollapseGroup(
      RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
    // Returning false means a tap never expands or collapses a group by itself.
    return false;
  }

  @Override
  public void onBindChildViewHolder(
      RecyclerView.ViewHolder childHolder, int groupPosition, int childPosition, int viewType) {
    // Only reply holders are bound; any other holder type is left untouched.
    if (childHolder instanceof DiscussionReplyViewHolder) {
      TopicReplyGroup group = (TopicReplyGroup) items.get(groupPosition);
      DiscussionReplyViewHolder holder = (DiscussionReplyViewHolder) childHolder;
      TopicReplyInfoBean bean = group.replies.get(childPosition);
      if (bean != null) {
        String dispalyIcon = bean.getDispalyIcon();
        String displayName = bean.getDisplayName();
        String shortContent = bean.getShortContent();
        AppUtils.loadImage(dispalyIcon, holder.avatarView, holder.avatarPlaceholder);
        holder.usernameView.setText(displayName);
        // A zero reply time hides the label; the explicit VISIBLE in the other branch is needed
        // because holders are recycled.
        if (bean.getReplyTime() != 0) {
          holder.timeView.setVisibility(View.VISIBLE);
          holder.timeView.setText(DateUtils.formatRelativeTime(holder.context, bean.getReplyTime()));
        } else {
          holder.timeView.setVisibility(View.GONE);
        }
        holder.avatarHelper.highlightMatches(holder.contentView, shortContent);
      }

      if (childPosition == group.replies.size() - 1) {
        // last child, add elevation to simulate card style
        holder.itemView.setElevation(
            activity.getResources().getDimension(R.dimen.card_shadow_size));
      } else {
        // Reset for a recycled holder that was once the last reply of its group.
        holder.itemView.setElevation(0);
      }
    }
  }

  @Override
  public void onBindGroupViewHolder(
      RecyclerView.ViewHolder holder, final int groupPosition, int viewType) {
    // Type 1 is a String row. The flag passed to bind is true when the next item is a topic group,
    // or when this is the last item and sits at position 0–4. With items ["a", "b"], position 1
    // passes true and position 0 passes false.
    if (viewType == 1) {
      if (groupPosition + 1 < items.size() && getGroupItemViewType(groupPosition + 1) == 2
          || groupPosition == items.size() - 1 && groupPosition < 5) {
        ((SearchItemViewHolder) holder).bind((String) items.get(groupPosition), true);
      } else {
        ((SearchItemViewHolder) holder).bind((String) items.get(groupPosition), false);
      }
      // Icon and click target are reset on every bind, so toggling deleteMode shows only after a
      // rebind such as notifyDataSetChanged.
      final ImageView arrowImg =
          (ImageView)
              ((SearchItemViewHolder) holder).itemView.findViewById(R.id.searchlist_search_arrowicon);
      if (deleteMode) {
        arrowImg.setImageResource(
            ThemeStyler.pickThemedInverse(
                MelvodexApp.m.getApplicationContext(), R.drawable.history_delete, R.drawable.history_delete));
        // The listener captures the group position from bind time; the receiver uses it to find
        // the item.
        arrowImg.setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View arg0) {
                deleteClickListener.onItemClick(arg0, groupPosition);
              }
            });
      } else {
        arrowImg.setImageResource(
            ThemeStyler.pickThemedInverse(
                MelvodexApp.m.getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
        arrowImg.setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View arg0) {
                arrowClickListener.onItemClick(arg0, groupPosition);
              }
            });
      }
    } else if (holder instanceof TopicViewHolder) {
      // Clear-history rows match neither branch and get no binding here, since their holder
      // configures itself when created.
      TopicReplyGroup group = (TopicReplyGroup) items.get(groupPosition);
      TopicViewHolder topicHolder = (TopicViewHolder) holder;
      Topic topic = group.topic;
      ForumStatus forumStatus = activity.getForumStatus();
      if (topic != null) {
        // prefer the topic timestamp, fall back to the last reply time
        CharSequence timeText;
        // The compact layout shows relative time, otherwise a full date and time. The last reply
        // time goes through DateUtils.toUnixSeconds before formatting. With neither value, the
        // label is set to an empty string so a recycled holder drops its old time.
        if (topic.getTimeStamp() != 0) {
          timeText =
              topicHolder.useCompactLayout
                  ? AppUtils.formatRelativeTime(topicHolder.context, topic.getTimeStamp())
                  : AppUtils.formatDateTime(topicHolder.context, topic.getTimeStamp());
        } else if (topic.getLastReplyTime() != null) {
          timeText =
              topicHolder.useCompactLayout
                  ? AppUtils.formatRelativeTime(
                      topicHolder.context, DateUtils.toUnixSeconds(topic.getLastReplyTime()))
                  : AppUtils.formatDateTime(
                      topicHolder.context, DateUtils.toUnixSeconds(topic.getLastReplyTime()));
        } else {
          timeText = "";
        }
        topicHolder.timeView.setText(timeText);

        // Each count's icons and label are shown only for a positive count; both branches set all
        // three views so recycled holders stay consistent.
        if (topic.getViewCount() > 0) {
          topicHolder.viewCountIcon.setVisibility(View.VISIBLE);
          topicHolder.viewIcon.setVisibility(View.VISIBLE);
          topicHolder.viewCountView.setVisibility(View.VISIBLE);
          topicHolder.viewCountView.setText(String.valueOf(topic.getViewCount()));
        } else {
          topicHolder.viewCountIcon.setVisibility(View.GONE);
          topicHolder.viewIcon.setVisibility(View.GONE);
          topicHolder.viewCountView.setVisibility(View.GONE);
        }

        if (topic.getReplyCount() > 0) {
          topicHolder.replyCountIcon.setVisibility(View.VISIBLE);
          topicHolder.replyIcon.setVisibility(View.VISIBLE);
          topicHolder.replyCountView.setVisibility(View.VISIBLE);
          topicHolder.replyCountView.setText(String.valueOf(topic.getReplyCount()));
        } else {
          topicHolder.replyCountIcon.setVisibility(View.GONE);
          topicHolder.replyIcon.setVisibility(View.GONE);
          topicHolder.replyCountView.setVisibility(View.GONE);
        }

        topicHolder.avatarHelper.highlightMatches(topicHolder.titleView, topic.getTitle());

        // The unread marker needs all four: a non-null forum status, a logged-in user, a new post
        // for that status, and a topic that is not a post search card. If any check fails, the
        // marker is hidden.
        if (forumStatus != null
            && forumStatus.isLogin()
            && topic.getNewPost(forumStatus)
            && !topic.isPostSearchCard()) {
          AppUtils.applyThemeBackgroundColor(topicHolder.itemView.getContext(), topicHolder.unreadView);
          topicHolder.unreadView.setVisibility(View.VISIBLE);
        } else {
          topicHolder.unreadView.setVisibility(View.GONE);
        }
      }
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {

    // Only type 2 reaches this method, because only topic groups have children; any other type
    // gets null.
    if (viewType == 2) {
      return new DiscussionReplyViewHolder(
          inflater.inflate(com.melvodex.iap.R.layout.card_reply_layout, parent, false),
          darkTheme,
          this.keyword,
          this);
    }

    return null;
  }

  @Override
  public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {

    // The clear-history row is given arrowClickListener, so a tap on it reports its position to
    // the same listener as the string rows.
    if (viewType == 0) {
      return new ClearHistoryViewHolder(
          inflater.inflate(R.layout.clear_history_layout, parent, false), arrowClickListener, activity);
    } else if (viewType == 1) {
      return new SearchItemViewHolder(
          inflater.inflate(R.layout.searchlist_search_interestitem, parent, false),
          arrowClickListener);
    } else {

      // Topic cards get a 12dp top margin and no bottom margin, set once at creation and only when
      // the inflated layout params support margins.
      View v = inflater.inflate(R.layout.forum_search_topicgroup_layout, parent, false);
      ViewGroup.LayoutParams lp = v.getLayoutParams();
      if (lp instanceof ViewGroup.MarginLayoutParams) {
        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
        int topMargin = AppUtils.dpToPx(activity, 12.0f);
        marginParams.bottomMargin = 0;
        marginParams.topMargin = topMargin;
      }
      return new TopicViewHolder(v, keyword);
    }
  }

  @Override
  public void onCardSelected(CardActionName actionName, int position) {
    // Maps a flat position back to a group and child. Group i's header sits at i plus
    // realGroupSize (the replies of all earlier groups), and its children follow it. Example: if
    // group 0 has two replies, group 1's header is at 3. For position 4 the loop skips group 0
    // (range 0–2), then at i=1 finds 3 ≤ 4, giving j = 4 − 3 − 1 = 0, the first reply. j is −1
    // when the header itself matched.
    int i = 0;
    int realGroupSize = 0;
    while (i < getGroupCount()) {
      if (position >= i + realGroupSize
          && position <= i + getChildCount(i) + realGroupSize) {
        int j = position - (i + realGroupSize) - 1;
        int ordinal = actionName.ordinal();
        // Ordinal 31 acts on the whole topic, so only the group is used and j is not read.
        if (ordinal == 31) {
          TopicReplyGroup group = (TopicReplyGroup) items.get(i);
          actionListener.onPostAction(actionName, group.topic);
        } else if (ordinal == 36 || ordinal == 37) {
          // build a topic pointing at the tapped reply
          final TopicReplyGroup group = (TopicReplyGroup) items.get(i);
          final TopicReplyInfoBean bean = group.replies.get(j);
          Topic groupTopic = group.topic;
          // The new topic takes the id and title from the group's topic, and the post id and
          // author fields from the tapped reply.
          Topic topic = new Topic();
          topic.setId(groupTopic.getId());
          topic.setTitle(groupTopic.getTitle());
          topic.setPostId(bean.getPostId());
          topic.setIconUrl(bean.getUserIconUrl());
          topic.setDisplayUsername(bean.getUserName());
          topic.setAuthorId(bean.getUserId());
          actionListener.onPostAction(actionName, topic);
        }

        // Any matched position triggers a full rebind, even for ordinals not handled above; a
        // position that matches no group does nothing.
        notifyDataSetChanged();
        return;
      }
      realGroupSize += getChildCount(i);
      i++;
    }
  }
}
