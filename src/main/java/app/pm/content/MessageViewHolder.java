/*
 * Holds the views of one private-message row and fills them from a PrivateMessage. Both
 * constructors first call initViews to look up the child views and apply theme colors, then wire
 * clicks. The first forwards clicks and long clicks to optional item listeners; the second reports
 * clicks as a card action carrying the message from the last bind. bind chooses the avatar, time
 * format, HTML preview, unread dot, names line, background and online badge. summarizeNames and
 * setNamesText together turn a name list into one short line.
 */
package app.pm.content;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.CardActionListener;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.forum.follow.ItemLongClickListener;
import app.forum.follow.ThemeStyler;
import app.post.data.ListTagHandler;
import app.ui.listener.EmojiImageGetter;
import app.util.DateUtils;
import app.util.HtmlUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.iap.R;

import java.util.ArrayList;

public class MessageViewHolder extends RecyclerView.ViewHolder {

  public TKAvatarImageView avatarView;
  public TextView nameView;
  public TextView timeView;
  public TextView titleView;
  public TextView contentView;
  public ImageView onlineStatusView;

  public View unreadIcon;
  public Context context;
  /**
   * Set by bind and read by the card-action click handler, so it is null until the first bind.
   */
  public PrivateMessage message;
  /**
   * Read once in initViews from the settings; it only decides defaultAvatarRes.
   */
  public boolean isDarkTheme;
  /**
   * Placeholder drawable passed to every avatar and group-image load in bind.
   */
  public int defaultAvatarRes;

  public MessageViewHolder(View itemView,
      final ItemClickListener clickListener, final ItemLongClickListener longClickListener) {
    super(itemView);
    initViews();

    if (clickListener != null) {
      itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // During a removal or rebind the holder reports NO_POSITION, so such clicks are dropped
          // instead of being passed on with -1.
          if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
          clickListener.onItemClick(v, getAdapterPosition());
        }
      });
    }

    if (longClickListener != null) {
      itemView.setOnLongClickListener(new View.OnLongClickListener() {
        @Override public boolean onLongClick(View v) {
          if (getAdapterPosition() == RecyclerView.NO_POSITION) return false;
          longClickListener.onItemLongClick(v, getAdapterPosition());
          // Returning true consumes the long press, so no normal click is delivered after it.
          return true;
        }
      });
    }
  }

  /**
   * Registers a single click handler with no long-click handling and sends the bound message as
   * the card payload.
   */
  public MessageViewHolder(View itemView, final CardActionListener listener) {
    super(itemView);
    initViews();

    itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (getAdapterPosition() == RecyclerView.NO_POSITION) return;
        listener.onCardAction(
            CardActionName.TrendingCard_ForumFeed_Inbox_NestedItem_Click,
            message,
            getAdapterPosition());
      }
    });
  }

  /**
   * showAuthor selects the sender view (sender avatar and name) or the recipient view (recipient
   * or group avatar and recipient names).
   */
  public void bind(ForumStatus forumStatus, boolean showAuthor, PrivateMessage message) {
    avatarView.setCircle(true);
    this.message = message;

    if (showAuthor) {
      int forumId = forumStatus.getId();
      String url = message.getIconUrl();
      String userIdString = String.valueOf(message.getMsgFromUserId());
      AppUtils.loadAvatar(forumId, userIdString, url, avatarView, defaultAvatarRes);
    }
    else if (!AppUtils.isEmpty(message.getMsgTo()) && message.getMsgTo().size() != 1) {
      // Conversation with several recipients: show the group avatar
      avatarView.setCircle(false);
      // The group image is drawn as a rounded square, so the circle mode set at the top of bind is
      // turned off here.
      avatarView.setCornerRadius(context.getResources().getDimension(R.dimen.cardview_forumicon_radius));
      AppUtils.loadImageFromResource(this.itemView.getContext(),
          com.syledor.tapatalkpro.activity.R.drawable.group_detail_avatar,
          defaultAvatarRes,
          avatarView);
    } else {
      int forumId = forumStatus.getId();
      String url = message.getIconUrl();
      // "0" is passed as the user id when there is no recipient id list; otherwise the first
      // recipient's id is used.
      String userIdString = "0";
      if (message.getMsgToUserid() != null && message.getMsgToUserid().size() != 0) {
        userIdString = (String) message.getMsgToUserid().get(0);
      }
      AppUtils.loadAvatar(forumId, userIdString, url, avatarView, defaultAvatarRes);
    }

    // With smart time on, the timestamp is formatted by AppUtils; otherwise the message's own
    // sent-date string is shown.
    if (DateUtils.isSmartTimeEnabled(itemView.getContext())) {
      timeView.setText(AppUtils.formatDateTime(itemView.getContext(), message.getTimeStamp()));
    } else {
      timeView.setText(message.getSentDateString(itemView.getContext()));
    }
    titleView.setText(message.getMsgSubject());

    Spanned contentText;
    if (message.getShortContent() != null) {
      // &quot; is turned into a real quote first. The markup is then normalized, adjusted for the
      // forum version and finalized, before Html.fromHtml renders it with emoji images and list
      // tags.
      String str_html = message.getShortContent().replaceAll("&quot;", "\"");
      EmojiImageGetter emojiImageGetter = new EmojiImageGetter(itemView.getContext());

      String version = forumStatus.getVersion();
      str_html = HtmlUtils.normalizeMarkup(str_html);
      str_html = HtmlUtils.applyVersion(str_html, version);
      contentText = Html.fromHtml(HtmlUtils.finalizeHtml(str_html), emojiImageGetter,
          new ListTagHandler());

      contentView.setText(contentText);
    }

    // State 1 shows the animated unread dot; any other value, including the 0 written by
    // mark-read, hides it with INVISIBLE so the row layout keeps its space.
    if (message.getMsgState() == 1) {
      AppUtils.showUnreadAnimation(context, unreadIcon);
      unreadIcon.setVisibility(View.VISIBLE);
    } else {
      unreadIcon.setVisibility(View.INVISIBLE);
    }

    // The sender view prefers the display name over the login name and passes a one-entry list;
    // the recipient view passes the whole recipient list.
    if (showAuthor) {
      if (message.getMsgFrom() != null) {
        ArrayList<String> names = new ArrayList<>();
        if (message.getMsgFromDisplay() != null) {
          names.add(message.getMsgFromDisplay());
        } else {
          names.add(message.getMsgFrom());
        }
        ArrayList<String> list = summarizeNames(names);
        setNamesText(nameView, list);
      }
    } else {
      if (message.getMsgToString() != null) {
        ArrayList<String> list = summarizeNames(message.getMsgTo());
        setNamesText(nameView, list);
      }
    }

    // Selected rows get the themed background; the cast requires the row's context to be an
    // Activity.
    if (message.isSelected()) {
      ThemeStyler.setThemedBackground((Activity) itemView.getContext(), itemView);
    } else {
      itemView.setBackgroundColor(
          AppUtils.getColorByDeviceType(
              itemView.getContext(),
              com.syledor.tapatalkpro.activity.R.color.white_f8f8f8,
              R.color.black_2nd_bg_dark_1c1c1f));
    }

    // GONE removes the badge from the layout when the user is offline.
    if (message.isOnline()) {
      onlineStatusView.setVisibility(View.VISIBLE);
      onlineStatusView.setImageResource(R.drawable.online);
    } else {
      onlineStatusView.setVisibility(View.GONE);
    }

  }

  /**
   * Keeps the first two distinct names. For exactly three names it adds the third; for more than
   * three it adds one notificationmsg_others entry holding the count beyond two. Example: [A, B,
   * C, D, E] gives [A, B, others(3)]; [A, A, B] gives [A, B]; a null or empty list gives an empty
   * list.
   */
  public final ArrayList<String> summarizeNames(ArrayList<String> names) {
    ArrayList<String> list = new ArrayList<String>();
    if (AppUtils.isEmpty(names)) {
      return list;
    }

    for (int i = 0; i < names.size(); i++) {
      if (i < 2) {
        if (!list.contains(names.get(i))) {
          list.add(names.get(i));
        }
      } else {
        if (names.size() == 3) {
          list.add(names.get(i));
        } else if (names.size() > 3) {
          String string = String.format(itemView.getContext().getString(R.string.notificationmsg_others),
              (names.size() - 2));
          list.add(string);
        }

        // The loop ends after index 2 because the remaining names are either added or summarized
        // by then.
        break;
      }
    }
    return list;
  }

  /**
   * Called by both constructors before any listener is set. It caches the context and the child
   * views by id and applies text colors that AppUtils picks by device type.
   */
  public void initViews() {
    context = itemView.getContext();
    avatarView = (TKAvatarImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationmessage_usericon);
    nameView = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationmessage_username);
    timeView = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationmessage_time);
    titleView = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationmessage_title);
    contentView = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notificationmessage_content);
    unreadIcon = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.notification_unreadicon);
    onlineStatusView = (ImageView) itemView.findViewById(com.melvodex.postlib.R.id.onlineStatus);

    // Names stay on one line, so long recipient lists are cut off instead of wrapping.
    nameView.setSingleLine();

    isDarkTheme = SettingsUtil.isDarkMode(itemView.getContext());
    nameView.setTextColor(AppUtils.getColorByDeviceType(itemView.getContext(), R.color.text_black_3b, R.color.text_white));
    titleView.setTextColor(AppUtils.getColorByDeviceType(itemView.getContext(), R.color.text_black_3b, R.color.text_white));
    contentView.setTextColor(AppUtils.getColorByDeviceType(itemView.getContext(), R.color.all_gray, R.color.text_gray_cc));
    contentView.setTextSize(15f);
    contentView.setLineSpacing(0f, 1.1f);

    // The placeholder avatar depends on the theme read just above.
    if (isDarkTheme) {
      defaultAvatarRes = R.drawable.default_avatar;
    } else {
      defaultAvatarRes = R.drawable.default_avatar_dark;
    }

    titleView.setPadding(0, 0, 0, 0);
  }

  /**
   * Sets the username text from the given names.
   */
  public final void setNamesText(TextView nameTextView ,ArrayList<String> usernames) {

    // A null or empty list returns early and leaves the TextView with whatever text it already
    // had.
    if (AppUtils.isEmpty(usernames)) return;

    // Strings are read through the Activity, so the holder's view must belong to an Activity.
    Activity activity = (Activity) itemView.getContext();
    String names = "";

    if (AppUtils.isEmpty(usernames)) {
      names = "";
    } else {
      StringBuilder name = new StringBuilder();
      // One name is shown as it is, and two are joined with notificationmsg_and. Three or more
      // become first, second and third, joined with a comma and notificationmsg_and. Only the
      // first three entries are read, which matches summarizeNames returning at most three.
      if (usernames.size() == 1) {
        name.append(usernames.get(0));
      } else if (usernames.size() == 2) {
        name.append(usernames.get(0));
        name.append(activity.getString(R.string.notificationmsg_and));
        name.append(usernames.get(1));
      } else {
        name.append(usernames.get(0));
        name.append(", ");
        name.append(usernames.get(1));
        name.append(activity.getString(R.string.notificationmsg_and));
        name.append(usernames.get(2));
      }
      names = name.toString();
    }

    if (StringUtils.isEmptyString(names)) {
      return;
    }

    nameTextView.setText(names);
  }
}
