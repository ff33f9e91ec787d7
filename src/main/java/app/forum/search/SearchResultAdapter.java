/*
 * Lists search screen content in one RecyclerView: String items are search-history entries, the
 * string "type_clear_history" is the clear-history row, and any other item is a topic card. The
 * view type from getItemViewType picks the holder in onCreateViewHolder and the binding in
 * onBindViewHolder. Card actions come back through onCardSelected and go to the CardActionHandler;
 * history row clicks go to clickHandler, or to deleteHandler when showDeleteIcon is set.
 */
package app.forum.search;

import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.directory.search.ui.SearchItemViewHolder;
import app.feed.card.CardActionListener;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.forum.follow.ThemeStyler;
import app.gallery.GalleryCallback;
import app.post.data.ListTagHandler;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.ui.listener.EmojiImageGetter;
import app.util.DateUtils;
import app.util.HtmlUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CardActionListener, GalleryCallback {
   public LayoutInflater inflater;
   public BaseForumActivity activity;
   /**
    * Holds history Strings, the clear-history marker and Topic results in display order; every
    * position used below indexes this list.
    */
   public List<Object> items;
   public CardActionHandler cardListener;
   public boolean darkMode;
   /**
    * Passed to each new card holder for highlighting; holders already created keep the keyword
    * they were built with.
    */
   public String keyword;
   public ItemClickListener clickHandler;
   public ItemClickListener deleteHandler;
   /**
    * When true, history rows show a delete icon wired to deleteHandler instead of the arrow wired
    * to clickHandler.
    */
   public boolean showDeleteIcon;

   public SearchResultAdapter(BaseForumActivity activity, CardActionHandler cardListener, ItemClickListener handler, ItemClickListener delete) {
      this.activity = activity;
      this.cardListener = cardListener;
      this.inflater = LayoutInflater.from(this.activity);
      this.items = new ArrayList<>();
      // Read once from settings and passed to each card holder as its dark theme flag.
      this.darkMode = SettingsUtil.isDarkMode(this.activity);
      this.keyword = "";
      this.clickHandler = handler;
      this.deleteHandler = delete;
   }

   /**
    * Removes a selected Topic from the list; non-Topic selections are ignored, and every row is
    * redrawn even when the topic was not present.
    */
   @Override
   public void onSelected(Object item) {
      if (item instanceof Topic) {
         if (this.items.contains(item)) {
            this.items.remove(item);
         }
         notifyDataSetChanged();
      }
   }

   @Override
   public void onCancel() {
      notifyDataSetChanged();
   }

   /**
    * Removes every String item, including the clear-history marker, and keeps topic results;
    * removing through the iterator avoids the ConcurrentModificationException a list removal
    * inside the loop would throw.
    */
   public void clearHistory() {
      if (this.items != null) {
         Iterator<Object> iterator = this.items.iterator();
         while (iterator.hasNext()) {
            if (iterator.next() instanceof String) {
               iterator.remove();
            }
         }
      }
      notifyDataSetChanged();
   }

   public boolean isEmpty() {
      if (this.items.size() == 0) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public int getItemCount() {
      return this.items.size();
   }

   @Override
   public int getItemViewType(int position) {
      if (this.items.get(position) instanceof String) {
         if (this.items.get(position).equals("type_clear_history")) {
            return 0;
         } else {
            return 1;
         }
      } else {
         return 2;
      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // Type 0 gets the clear-history row, 1 a history entry and 2 a topic card; any other type
      // yields null.
      if (viewType == 0) {
         return new ClearHistoryViewHolder(this.inflater.inflate(R.layout.clear_history_layout, parent, false), this.clickHandler, this.activity);
      } else if (viewType == 1) {
         return new SearchItemViewHolder(this.inflater.inflate(R.layout.searchlist_search_interestitem, parent, false), this.clickHandler);
      } else if (viewType == 2) {
         final View root = this.inflater.inflate(R.layout.card_layout, parent, false);
         ViewGroup.LayoutParams params = root.getLayoutParams();
         // Cards sit 12dp apart: when the inflated root has margin params, the top margin is set
         // and the bottom margin zeroed.
         if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams)params).bottomMargin = 0;
            ((ViewGroup.MarginLayoutParams)params).topMargin = AppUtils.dpToPx(this.activity, 12f);
         }
         root.setLayoutParams(params);
         // The holder takes darkMode and keyword as they are now, and this adapter as its
         // CardActionListener.
         return new TopicCardViewHolder(root, this.darkMode, this.keyword, this);
      }
      return null;
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      if (getItemViewType(position) == 1) {
         // A history row is bound with true when the next item is a topic card, or when it is the
         // last item at a position below 5; e.g. in [a, b, topic] b at 1 gets true, in [a, b] b
         // gets true as the last item, and a gets false.
         if (position + 1 < this.items.size() && getItemViewType(position + 1) == 2 ||
                 position == this.items.size() - 1 && position < 5) {
            ((SearchItemViewHolder) holder).bind((String)this.items.get(position), true);
         } else {
            ((SearchItemViewHolder) holder).bind((String)this.items.get(position), false);
         }
         // The same arrow view serves both modes, so its icon and click listener are replaced on
         // every bind and a recycled row never keeps the other mode.
         ImageView arrowToSearch = (ImageView) holder.itemView.findViewById(R.id.searchlist_search_arrowicon);
         if (this.showDeleteIcon) {
            arrowToSearch.setImageResource(ThemeStyler.pickThemedInverse(MelvodexApp.instance.getApplicationContext(), R.drawable.history_delete, R.drawable.history_delete));
            arrowToSearch.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  SearchResultAdapter.this.deleteHandler.onItemClick(v, position);
               }
            });
         } else {
            arrowToSearch.setImageResource(ThemeStyler.pickThemedInverse(MelvodexApp.instance.getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
            arrowToSearch.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                  SearchResultAdapter.this.clickHandler.onItemClick(v, position);
               }
            });
         }
      } else if (getItemViewType(position) == 2) {
         Object item = this.items.get(position);
         // Only Topic items are bound; any other non-String item keeps whatever the recycled card
         // last showed.
         if (item instanceof Topic) {
            Topic topic = (Topic) item;
            if (holder instanceof TopicCardViewHolder) {
               TopicCardViewHolder topicHolder = (TopicCardViewHolder) holder;
               final ForumStatus forumStatus = activity.getForumStatus();
               if (topic != null) {
                  // A forum id that is missing or not numeric falls back to 0 for the avatar load.
                  int forumId = 0;
                  try {
                     forumId = Integer.valueOf(topic.getMelvodexForumId());
                  } catch (Exception e) {}
                  AppUtils.loadAvatar(forumId, topic.getAuthorId(), topic.getIconUrl(), topicHolder.avatarView, topicHolder.defaultAvatarRes);
                  // The display name is used only when getAuthorName returns null; an empty name
                  // is shown as is.
                  String authorName = topic.getAuthorName() != null ? topic.getAuthorName() : topic.getAuthorDisplayName();
                  topicHolder.nameView.setText(authorName);
                  // A nonzero timestamp wins; otherwise the last reply time is converted with
                  // DateUtils.toUnixSeconds, and with neither the time is blank. In both branches
                  // the tablet flag picks relative time when true and a formatted date-time when
                  // false.
                  topicHolder.timeView.setText(topic.getTimeStamp() != 0
                          ? topicHolder.tablet ? AppUtils.formatRelativeTime(topicHolder.context, topic.getTimeStamp())
                          : AppUtils.formatDateTime(topicHolder.context, topic.getTimeStamp())
                          : topic.getLastReplyTime() != null
                          ? !topicHolder.tablet ? AppUtils.formatDateTime(topicHolder.context, DateUtils.toUnixSeconds(topic.getLastReplyTime()))
                          : AppUtils.formatRelativeTime(topicHolder.context, DateUtils.toUnixSeconds(topic.getLastReplyTime())) : "");
                  // A zero or negative count hides the icons and the number, so no 0 is shown.
                  if (topic.getViewCount() > 0) {
                     topicHolder.viewPointIcon.setVisibility(View.VISIBLE);
                     topicHolder.viewCountIcon.setVisibility(View.VISIBLE);
                     topicHolder.viewCountView.setVisibility(View.VISIBLE);
                     topicHolder.viewCountView.setText(String.valueOf(topic.getViewCount()));
                  } else {
                     topicHolder.viewPointIcon.setVisibility(View.GONE);
                     topicHolder.viewCountIcon.setVisibility(View.GONE);
                     topicHolder.viewCountView.setVisibility(View.GONE);
                  }
                  if (topic.getReplyCount() > 0) {
                     topicHolder.replyPointIcon.setVisibility(View.VISIBLE);
                     topicHolder.replyCountIcon.setVisibility(View.VISIBLE);
                     topicHolder.replyCountView.setVisibility(View.VISIBLE);
                     topicHolder.replyCountView.setText(String.valueOf(topic.getReplyCount()));
                  } else {
                     topicHolder.replyPointIcon.setVisibility(View.GONE);
                     topicHolder.replyCountIcon.setVisibility(View.GONE);
                     topicHolder.replyCountView.setVisibility(View.GONE);
                  }
                  SearchTermHighlighter highlighter = topicHolder.textHelper;
                  TextView contentView = topicHolder.contentView;
                  // A cached spanned body is reused; otherwise the short content is cleaned,
                  // written back to the topic and wrapped in a font tag coloured by darkTheme
                  // before HTML parsing.
                  Spanned textSpanned = topic.getTextSpanned();
                  if (textSpanned == null) {
                     // clean the short content and render it as html
                     EmojiImageGetter imageGetter = new EmojiImageGetter(topicHolder.context);
                     String content = topic.getShortContent().replaceAll("&quot;", "\"");
                     String forumVersion = topic.getForumVersion();
                     // applyVersion runs only when the topic has a non-empty forum version, and
                     // the trimmed result replaces the topic's short content.
                     topic.setShortContent(HtmlUtils.finalizeHtml((StringUtils.isNotEmpty(forumVersion)
                             ? HtmlUtils.applyVersion(content, forumVersion) : content)).trim());
                     String shortContent = topic.getShortContent();
                     textSpanned = Html.fromHtml(StringHelper.concatFiveStrings("<font size = 14 color = #",
                             topicHolder.darkTheme ? "6e6e6e" : "cccccc", ">", shortContent, "</font>"), imageGetter, new ListTagHandler());
                  }
                  // Body and title both go through the holder's highlighter, which holds the
                  // keyword given when the holder was created.
                  highlighter.highlightMatches(contentView, textSpanned);
                  topicHolder.textHelper.highlightMatches(topicHolder.titleView, topic.getTitle());
                  // The unread marker needs a logged-in forum status, a new post for that status
                  // and a topic that is not a post-search card, so post-search results never show
                  // it.
                  if (forumStatus != null && forumStatus.isLogin() && topic.getNewPost(forumStatus) && !topic.isPostSearchCard()) {
                     AppUtils.applyThemeBackgroundColor(topicHolder.itemView.getContext(), topicHolder.unreadView);
                     topicHolder.unreadView.setVisibility(View.VISIBLE);
                  } else {
                     topicHolder.unreadView.setVisibility(View.GONE);
                  }
                  if (topic.isSubscribe()) {
                     topicHolder.statusPoint.setVisibility(View.VISIBLE);
                     topicHolder.followIcon.setVisibility(View.VISIBLE);
                  } else {
                     topicHolder.statusPoint.setVisibility(View.GONE);
                     topicHolder.followIcon.setVisibility(View.GONE);
                  }
               }
            }
         }
      }
   }

   /**
    * Ignores the action when no handler is set or the row is not a Topic, and redraws only that
    * row after the handler runs.
    */
   @Override
   public void onCardSelected(CardActionName actionName, int position) {
      if (cardListener != null && items.get(position) instanceof Topic) {
         cardListener.onPostAction(actionName, (Topic) items.get(position));
         notifyItemChanged(position);
      }
   }
}
