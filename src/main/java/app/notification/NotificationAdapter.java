/*
 * Turns each notification row into one of four card layouts for a RecyclerView and leaves every
 * other row to the base feed adapter. getItemViewType sorts a NotificationData into a numbered
 * layout by which type set holds its notification type, and onCreateViewHolder inflates the
 * matching holder with the shared item listener. onBindViewHolder then fills that holder. Most
 * branches build their rich HTML text once and store it on the NotificationData through
 * setContentSpanned, so later binds of the same object reuse it. The view-type numbers must stay
 * the same in all three methods, because the bind step casts the holder based on the number alone.
 */
package app.notification;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedListAdapter;
import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.notification.ui.holder.GroupNotificationViewHolder;
import app.notification.ui.holder.MessageViewHolder;
import app.notification.ui.holder.PostStatusViewHolder;
import app.notification.ui.holder.SubscriptionViewHolder;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ValueConverter;

import java.util.ArrayList;

import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.iap.R;

public class NotificationAdapter extends FeedListAdapter {

    /**
     * Public state that the rest of the notification screen reads or sets directly. The
     * constructor fills all four fields and nothing in this class changes them afterwards.
     */
    public String tabName;
    public NotificationFragment actionListener;
    public NotificationHelper notificationHelper;
    /**
     * Handed to every holder that onCreateViewHolder makes, so one listener gets clicks from all
     * four card layouts.
     */
    public NotificationItemListener clickListener3;

    public NotificationAdapter(BaseToolbarActivity activity, String tabName, NotificationFragment actionListener, ForumStatus forumStatus, NotificationItemListener clickListener2) {
        super(activity, forumStatus);
        this.tabName = tabName;
        this.actionListener = actionListener;
        // Each adapter makes its own helper and links it back to itself, so the helper can reach
        // this adapter's item list and refresh methods.
        notificationHelper = new NotificationHelper(activity);
        notificationHelper.adapter = this;
        clickListener3 = clickListener2;
    }

    /**
     * Gives callers whatever the base class's getItems returns, which is the same list that
     * position lookups in this adapter index into.
     */
    public ArrayList<Object> getDataList() {
        return getItems();
    }

    /** Shows the section's empty card (the key that setCard takes) in place of its rows. */
    public void hideSection(String section) {
        setCard(section);
    }

    // 1: message tab, 2: you tab, 3: subscription tab, 4: follow
    @Override
    public int getItemViewType(int position) {
        // The type sets are checked in a fixed order (message, you, subscription, follow), so a
        // type listed in more than one set takes the first match. A non-notification item, or a
        // type in none of the sets, falls through to the base adapter's view types.
        Object item = getItems().get(position);
        if (item instanceof NotificationData) {
            String notificationType = ((NotificationData) item).getNotificationType();
            if (NotificationData.MESSAGE_TYPE_SET.contains(notificationType)) {
                return 1;
            }
            if (NotificationData.YOU_TYPE_SET.contains(notificationType)) {
                return 2;
            }
            if (NotificationData.SUBSCRIPTION_TYPE_SET.contains(notificationType)) {
                return 3;
            }
            if (NotificationData.FOLLOW_TYPE_SET.contains(notificationType)) {
                return 4;
            }
        }
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        // The view type is worked out again from the item rather than read from the holder. The
        // casts below are only valid because onCreateViewHolder built the holder class that
        // matches the same number.
        Object item = getItems().get(index);
        final int viewType = getItemViewType(index);
        if (viewType == 1) {
            MessageViewHolder holder1 = (MessageViewHolder) holder;
            NotificationData notification = (NotificationData) item;
            TextView contentView = holder1.contentView;
            // The built text is cached on the data object. The theme colours in effect at the
            // first bind stay baked into that text for as long as the object holds it.
            if (notification.getContentSpanned() == null) {
                String buildUserNames = holder1.buildUserNames(notification);
                // The fixed "sent you a message" phrase is padded with spaces on both sides and
                // wrapped in the grey colour pair. The message body that follows uses the
                // black/white pair with the true flag, so sender names, the phrase and the body
                // run together as one HTML string.
                String spannedString = AppUtils.wrapWithThemeFontColor(holder1.context, StringHelper.appendContextString(holder1.context, R.string.sent_you_a_message, StringHelper.newBuilderFromString(" "), " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                notification.setContentSpanned(Html.fromHtml(buildUserNames + spannedString + AppUtils.wrapWithThemeFontColor(holder1.context, notification.getContent(), R.color.text_black_3b, R.color.all_white, true)));
            }
            contentView.setText(notification.getContentSpanned());
            holder1.bindUnreadIcon(notification, holder1.unreadIcon);
            holder1.bindAvatar(holder1.userIcon, notification);
            // Inside the sliding-menu activity the forum name and its separator dot are hidden.
            // Everywhere else both are shown and the name is set again on every bind, so a
            // recycled row never keeps a stale name.
            if (holder1.context instanceof SlidingMenuActivity) {
                holder1.pointIcon.setVisibility(View.GONE);
                holder1.forumNameView.setVisibility(View.GONE);
            } else {
                holder1.pointIcon.setVisibility(View.VISIBLE);
                holder1.forumNameView.setVisibility(View.VISIBLE);
                holder1.forumNameView.setText(notification.getForumName());
            }
            holder1.bindText(holder1.timeView, notification.getTime());
        } else if (viewType == 2) {
            PostStatusViewHolder holder1 = (PostStatusViewHolder) holder;
            NotificationData notification = (NotificationData) item;
            // The forum line is also hidden when the notification has no forum name. That avoids
            // showing a separator dot with nothing after it.
            if (holder1.context instanceof SlidingMenuActivity || StringUtils.isEmptyString(notification.getForumName())) {
                holder1.forumNameView.setVisibility(View.GONE);
                holder1.pointIcon.setVisibility(View.GONE);
            } else {
                holder1.forumNameView.setVisibility(View.VISIBLE);
                holder1.pointIcon.setVisibility(View.VISIBLE);
                holder1.forumNameView.setText(notification.getForumName());
            }
            holder1.bindText(holder1.timeView, notification.getTime());
            // Activation notices get a fixed email icon and the plain message text. This path
            // skips the cached HTML, the avatar and the content colour used by every other "you"
            // type.
            if ("activation".equals(notification.getNotificationType())) {
                holder1.userIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.emailactivation_icon);
                holder1.contentView.setText(notification.getMsg());
            } else {
                holder1.bindAvatar(holder1.userIcon, notification);
                TextView contentView = holder1.contentView;
                // Only the first user in the list is named, and an empty list gives an empty
                // string. Each branch below decides for itself whether to pass this through
                // formatUsername.
                String user = notification.getUserList().size() > 0 ? notification.getUserList().get(0).getUsername() : "";
                if (notification.getContentSpanned() == null) {
                    // The topic title is wrapped once up front in the highlight colours and reused
                    // by every branch that puts the topic in its message.
                    String topic = AppUtils.wrapWithThemeFontColor(holder1.context, notification.getTitle(), R.color.text_black_3b, R.color.all_white, true);
                    if ("mypost".equals(notification.getNotificationType())) {
                        notification.setContentSpanned(Html.fromHtml(holder1.context.getString(R.string.notification_mypost_to_some_topic, topic)));
                    } else if ("mytopic".equals(notification.getNotificationType())) {
                        String spannedString = AppUtils.wrapWithThemeFontColor(holder1.context, StringHelper.appendContextString(holder1.context, R.string.notification_mytopic, new StringBuilder(), " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                        notification.setContentSpanned(Html.fromHtml(spannedString + topic));
                    } else if ("mypm".equals(notification.getNotificationType())) {
                        notification.setContentSpanned(Html.fromHtml(holder1.context.getString(R.string.notification_mypm_params, holder1.formatUsername(notification.getUserName()), topic)));
                    } else if ("tip".equals(notification.getNotificationType())) {
                        // Reward tips format the first user, the token count with a fixed currency
                        // suffix, and the title, and each is styled with formatUsername before
                        // going into the template.
                        notification.setContentSpanned(Html.fromHtml(holder1.context.getString(R.string.common_notification_get_reward, holder1.formatUsername(user), holder1.formatUsername(notification.getTokenCount() + " Kin "), holder1.formatUsername(notification.getTitle()))));
                    } else if ("task_finish".equals(notification.getNotificationType())) {
                        String str = "";
                        // The token type decides the text, compared without regard to case. A type
                        // that is neither of the two known values leaves str empty, so the row
                        // shows no content.
                        if ("kin".equalsIgnoreCase(notification.getTokenType())) {
                            str = notification.getTokenCount() + " Kin";
                            str = holder1.context.getString(R.string.common_notification_complete_task, holder1.formatUsername(str));
                        } else if ("vip".equalsIgnoreCase(notification.getTokenType())) {
                            // A count that divides by 30 is shown in months, and any other count
                            // in days. For example 60 gives 60/30 = 2 and the plural months
                            // string, 30 gives the single-month string, 45 gives the plural days
                            // string with 45, and 1 gives the single-day string. A count of 0
                            // passes the modulo test and 0/30 is not above 1, so it shows the
                            // single-month string.
                            if (notification.getTokenCount() % 30 == 0) {
                                if (notification.getTokenCount() / 30 > 1)
                                    str = holder1.context.getString(R.string.common_months_ad_free, notification.getTokenCount() / 30);
                                else
                                    str = holder1.context.getString(R.string.common_month_ad_free);
                            } else {
                                if (notification.getTokenCount() > 1)
                                    str = holder1.context.getString(R.string.common_days_ad_free, notification.getTokenCount());
                                else
                                    str = holder1.context.getString(R.string.common_day_ad_free);
                            }
                            // The period text from above is styled and then placed inside the VIP
                            // reward sentence. That finished sentence is what gets cached.
                            str = holder1.context.getString(R.string.common_task_vip_reward, holder1.formatUsername(str));
                        }
                        notification.setContentSpanned(Html.fromHtml(str));
                    } else if ("award".equalsIgnoreCase(notification.getNotificationType())) {
                        String str = "";
                        // The subtype picks the award label, compared without regard to case. An
                        // unknown subtype leaves str empty, so the label slot in the templates
                        // below is filled with an empty styled string.
                        if ("emotion_silver_award".equalsIgnoreCase(notification.getSubType())) {
                            str = holder1.context.getString(R.string.group_post_silver_award);
                        } else if ("emotion_gold_award".equalsIgnoreCase(notification.getSubType())) {
                            str = holder1.context.getString(R.string.group_post_gold_award);
                        } else if ("emotion_diamond_award".equalsIgnoreCase(notification.getSubType())) {
                            str = holder1.context.getString(R.string.group_post_diamond_award);
                        } else if ("participated_award".equalsIgnoreCase(notification.getSubType())) {
                            str = holder1.context.getString(R.string.group_post_gold_point);
                        } else if ("vip_award".equalsIgnoreCase(notification.getSubType())) {
                            str = holder1.context.getString(R.string.oneMonthVip);
                        }
                        String title;
                        // Airdrop awards name a fixed sender and put the airdrop count in front of
                        // the label, as in "3 " followed by the label.
                        if ("participated_award".equalsIgnoreCase(notification.getSubType()))
                            title = holder1.context.getString(R.string.group_push_receive_airdrop_content, holder1.formatUsername("Melvodex"), holder1.formatUsername(notification.getAirDropCount() + " " + str), holder1.formatUsername(notification.getTitle()));
                        else if ("generic_award".equals(notification.getSubType()))
                            title = notification.getTitle().replaceAll("Melvodex", holder1.formatUsername("Melvodex")).replaceAll("(\\d+ Gold Points)", holder1.formatUsername("$1"));
                        else if ("vip_award".equals(notification.getSubType()))
                            title = holder1.context.getString(R.string.group_push_receive_award_content, holder1.formatUsername(user), holder1.formatUsername(str), holder1.formatUsername(notification.getTitle()));
                        else
                            title = holder1.context.getString(R.string.group_push_receive_award_content, holder1.formatUsername(user), holder1.formatUsername(str), holder1.formatUsername(notification.getTitle()));
                        notification.setContentSpanned(Html.fromHtml(title));
                    } else {
                        // From here on every template takes the username already styled. The
                        // earlier branches style names themselves, which is why the formatting
                        // happens only on this path.
                        user = holder1.formatUsername(user);
                        if ("pending_post".equals(notification.getNotificationType())) {
                            // For a pending post, the topic is followed directly by a grey
                            // "awaiting approval" note, and that combined string fills the topic
                            // slot of the template.
                            String topic1 = StringHelper.newBuilderFromString(topic).append(AppUtils.wrapWithThemeFontColor(holder1.context, holder1.context.getString(R.string.notification_awaiting_approval), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false)).toString();
                            notification.setContentSpanned(Html.fromHtml(holder1.context.getString(R.string.notification_someone_pending_post, user, topic1)));
                        } else if ("pending_topic".equals(notification.getNotificationType())) {
                            // Pending topics show their title in the grey colour pair instead of
                            // the highlighted topic built above.
                            String userTopic = AppUtils.wrapWithThemeFontColor(holder1.context, notification.getTitle(), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                            notification.setContentSpanned(Html.fromHtml(holder1.context.getString(R.string.notification_someone_pending_topic, user, userTopic)));
                        } else if ("pending_user".equals(notification.getNotificationType())) {
                            notification.setContentSpanned(Html.fromHtml(holder1.context.getString(R.string.notification_pending_user, user)));
                        } else if ("new_user".equals(notification.getNotificationType())) {
                            notification.setContentSpanned(Html.fromHtml(holder1.context.getString(R.string.notification_new_user, user)));
                        } else {
                            String notificationType = notification.getNotificationType();
                            // A type not matched below keeps this single space. Html.fromHtml of a
                            // space is not null, so the row is cached as blank and never rebuilt.
                            String notificationStringContent = " ";
                            if ("quote".equals(notificationType)) {
                                notificationStringContent = holder1.context.getResources().getString(R.string.notificationme_someone_quoted_your_post, user, topic);
                            } else if ("like".equals(notificationType)) {
                                notificationStringContent = holder1.context.getResources().getString(R.string.notificationme_someone_liked_your_post, user, topic);
                            } else if ("thank".equals(notificationType)) {
                                notificationStringContent = holder1.context.getResources().getString(R.string.notificationme_someone_thanked_your_post, user, topic);
                            } else if ("tag".equals(notificationType)) {
                                notificationStringContent = holder1.context.getResources().getString(R.string.notificationme_someone_mentioned_you, user, topic);
                            } else if ("sub".equals(notificationType)) {
                                notificationStringContent = holder1.context.getResources().getString(R.string.feed_notification_someone_reply_your_subscribe, user, topic);
                            } else if ("newtopic".equals(notificationType)) {
                                notificationStringContent = holder1.context.getResources().getString(R.string.feed_notification_someone_start_a_new_thread, user, topic);
                            } else if ("pm".equals(notificationType)) {
                                notificationStringContent = holder1.context.getResources().getString(R.string.feed_notification_someone_send_you_pm, user, topic);
                            } else if ("conv".equals(notificationType)) {
                                notificationStringContent = holder1.context.getResources().getString(R.string.feed_notification_someone_send_you_conversation, user, topic);
                            } else if ("follow".equals(notificationType)) {
                                // Follow and invite notices have no topic, so only the styled
                                // username is passed to their templates.
                                notificationStringContent = holder1.context.getResources().getString(R.string.feed_notifiaction_someone_follow_you, user);
                            } else if ("conv_invite".equals(notificationType)) {
                                notificationStringContent = holder1.context.getResources().getString(R.string.pm_notification_someone_invite, user);
                            }
                            notification.setContentSpanned(Html.fromHtml(notificationStringContent));
                        }
                    }
                }
                // The base text colour is set on every bind before the cached spans are applied.
                // Any part that the HTML does not colour takes the grey colour pair.
                contentView.setTextColor(AppUtils.getColorByDeviceType(holder1.context, com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc));
                contentView.setText(notification.getContentSpanned());
            }
            // The unread marker is refreshed for every "you" notification, including activation
            // rows.
            holder1.bindUnreadIcon(notification, holder1.unreadIcon);
        } else if (viewType == 3) {
            GroupNotificationViewHolder holder1 = (GroupNotificationViewHolder) holder;
            NotificationData notification = (NotificationData) item;
            String title;
            // Subscription cards take one of three paths. Types other than blog and newtopic get a
            // prefix, the user names, "in" and the title. A blog with exactly one display item
            // shows only its title. Newtopic, or a blog with several items, shows a count followed
            // by the subforum name.
            if (!"blog".equals(notification.getNotificationType()) && !"newtopic".equals(notification.getNotificationType())) {
                String prefix = "";
                // The prefix wording depends on the group count and on whether the type is a
                // subscription. With group 3 a sub row gets the plural unread-topics string with
                // 3, and other types get the plural new-messages string with 3. With group 1 or
                // less the singular forms are filled with a literal 1.
                if (notification.getGroup() > 1) {
                    if (!"sub".equals(notification.getNotificationType()) && !"follows_topic".equals(notification.getNotificationType())) {
                        prefix = holder1.context.getString(R.string.notificationmsg_newmsgs, notification.getGroup());
                    } else {
                        prefix = holder1.context.getString(R.string.notificationsub_unreadtopics, notification.getGroup());
                    }
                } else if (!"sub".equals(notification.getNotificationType()) && !"follows_topic".equals(notification.getNotificationType())) {
                    // For mytopic the content is set here on every bind and the prefix stays
                    // empty. The null check just below then finds content already present and
                    // skips the generic builder.
                    if ("mytopic".equals(notification.getNotificationType())) {
                        String topic = AppUtils.wrapWithThemeFontColor(holder1.context, notification.getTitle(), R.color.text_black_3b, R.color.all_white, true);
                        String spannedString = AppUtils.wrapWithThemeFontColor(holder1.context, StringHelper.appendContextString(holder1.context, R.string.notification_mytopic, new StringBuilder(), " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                        notification.setContentSpanned(Html.fromHtml(spannedString + topic));
                    } else {
                        prefix = holder1.context.getString(R.string.notificationmsg_newmsg, 1);
                    }
                } else {
                    prefix = holder1.context.getString(R.string.notificationsub_unreadtopic, 1);
                }
                if (notification.getContentSpanned() == null) {
                    // The prefix, the user names, a grey "in" and the highlighted title are joined
                    // into one HTML string. This runs only when no cached content exists yet.
                    String message = AppUtils.wrapWithThemeFontColor(holder1.context, StringHelper.concatTwoStrings(prefix, " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                    String buildUserNames = holder1.buildUserNames(notification);
                    String inText = AppUtils.wrapWithThemeFontColor(holder1.context, StringHelper.appendContextString(holder1.context, R.string.in, StringHelper.newBuilderFromString(" "), " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                    notification.setContentSpanned(Html.fromHtml(message + buildUserNames + inText + AppUtils.wrapWithThemeFontColor(holder1.context, notification.getTitle(), R.color.text_black_3b, R.color.all_white, true)));
                }
                holder1.titleView.setText(notification.getContentSpanned());
            } else if ("blog".equals(notification.getNotificationType()) && notification.getDisplayItemList().size() == 1) {
                title = notification.getTitle();
                if (notification.getContentSpanned() == null) {
                    notification.setContentSpanned(Html.fromHtml(AppUtils.wrapWithThemeFontColor(holder1.context, title, R.color.text_black_3b, R.color.all_white, true)));
                }
                holder1.titleView.setText(notification.getContentSpanned());
            } else {
                // The count wording is chosen by whether the group holds more than one item. The
                // plural strings take the count as a format argument.
                if (notification.getGroup() > 1) {
                    if ("blog".equals(notification.getNotificationType())) {
                        title = holder1.context.getString(R.string.notificationsub_newblog_posts, notification.getGroup());
                    } else {
                        title = holder1.context.getString(R.string.notificationsub_newtopics, notification.getGroup());
                    }
                } else {
                    if ("blog".equals(notification.getNotificationType())) {
                        // Here the group count is at most 1 and is joined as text in front of the
                        // singular string. For example, a group of 1 gives "1" followed by the
                        // singular new-blog-post text.
                        title = notification.getGroup() + holder1.context.getString(R.string.notificationsub_newblog_post);
                    } else {
                        title = notification.getGroup() + holder1.context.getString(R.string.notificationsub_newtopic);
                    }
                }
                if (notification.getContentSpanned() == null) {
                    // The count text is grey and the subforum name is highlighted. Both are built
                    // only on the first bind of this object, then cached.
                    title = AppUtils.wrapWithThemeFontColor(holder1.context, title, com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                    title += AppUtils.wrapWithThemeFontColor(holder1.context, notification.getSubForumName(), R.color.text_black_3b, R.color.all_white, true);
                    notification.setContentSpanned(Html.fromHtml(title));
                }
                holder1.titleView.setText(notification.getContentSpanned());
            }
            // The forum line is hidden in the sliding-menu activity and for blog groups larger
            // than one.
            if (!(holder1.context instanceof SlidingMenuActivity) && (!"blog".equals(notification.getNotificationType()) || notification.getGroup() <= 1)) {
                holder1.pointIcon.setVisibility(View.VISIBLE);
                holder1.forumNameView.setVisibility(View.VISIBLE);
                // A single non-subscription, non-blog item shows its subforum name. Grouped items,
                // subscriptions and blogs show the parent forum name instead.
                if (notification.getGroup() <= 1 && !"sub".equals(notification.getNotificationType()) && !"blog".equals(notification.getNotificationType())) {
                    holder1.forumNameView.setText(notification.getSubForumName());
                } else {
                    holder1.forumNameView.setText(notification.getForumName());
                }
            } else {

                holder1.pointIcon.setVisibility(View.GONE);
                holder1.forumNameView.setVisibility(View.GONE);
            }
            ((TKAvatarImageView) holder1.forumIcon).setCircle(true);
            // The large icon first gets the avatar of the first display item's author. When the
            // user list below is not empty, it is loaded again with the first user's avatar, so
            // the later load wins.
            if (notification.getDisplayItemList().size() > 0) {
                AppUtils.loadAvatar(notification.getDisplayItemList().get(0).getAuthorAvatar(), holder1.forumIcon, SettingsUtil.isDarkMode(holder1.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            }
            holder1.bindText(holder1.timeView, notification.getTime());
            if (!"newtopic".equals(notification.getNotificationType()) && !"blog".equals(notification.getNotificationType())) {
                // Every small avatar, the overflow icon and the count are hidden before any are
                // filled. Recycled holders would otherwise keep icons from the row they last
                // showed.
                holder1.userInfoLayout.setVisibility(View.VISIBLE);
                holder1.userIcon1.setVisibility(View.GONE);
                holder1.userIcon2.setVisibility(View.GONE);
                holder1.userIcon3.setVisibility(View.GONE);
                holder1.userIcon4.setVisibility(View.GONE);
                holder1.userIcon5.setVisibility(View.GONE);
                holder1.userIcon6.setVisibility(View.GONE);
                holder1.userNumberView.setVisibility(View.GONE);
                if (notification.getUserList() != null && notification.getUserList().size() != 0) {
                    if (notification.getUserList().size() > 0) {
                        ((TKAvatarImageView) holder1.forumIcon).setCircle(true);
                        holder1.forumIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        holder1.forumIcon.setBackground(null);
                        // The forum ID is turned into an integer and passed together with the
                        // first user's ID and avatar URL.
                        AppUtils.loadAvatar(ValueConverter.toInteger(notification.getForumId()), notification.getUserList().get(0).getUserid(), notification.getUserList().get(0).getUserAvatarUrl(), holder1.forumIcon, SettingsUtil.isDarkMode(holder1.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                    }
                    if (notification.getUserList().size() > 0) {
                        // Slot k is filled from user k only when the list holds more than k
                        // entries. So five users fill all five slots and two users fill only the
                        // first two.
                        AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(holder1.userIcon1,0,notification), notification.getUserList().get(0).getUserid(), notification.getUserList().get(0).getUserAvatarUrl(), holder1.userIcon1, SettingsUtil.isDarkMode(holder1.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                    }

                    if (notification.getUserList().size() > 1) {
                        AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(holder1.userIcon2,0,notification), notification.getUserList().get(1).getUserid(), notification.getUserList().get(1).getUserAvatarUrl(), holder1.userIcon2, SettingsUtil.isDarkMode(holder1.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                    } else {
                        holder1.userIcon1.setVisibility(View.GONE);
                    }

                    if (notification.getUserList().size() > 2) {
                        AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(holder1.userIcon3,0,notification), notification.getUserList().get(2).getUserid(), notification.getUserList().get(2).getUserAvatarUrl(), holder1.userIcon3, SettingsUtil.isDarkMode(holder1.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                    }
                    if (notification.getUserList().size() > 3) {
                        AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(holder1.userIcon4,0,notification), notification.getUserList().get(3).getUserid(), notification.getUserList().get(3).getUserAvatarUrl(), holder1.userIcon4, SettingsUtil.isDarkMode(holder1.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                    }
                    if (notification.getUserList().size() > 4) {
                        AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(holder1.userIcon5,0,notification), notification.getUserList().get(4).getUserid(), notification.getUserList().get(4).getUserAvatarUrl(), holder1.userIcon5, SettingsUtil.isDarkMode(holder1.context) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                    }

                    // The overflow badge appears only when all five slots are filled and the
                    // author count is above five. It shows how many authors are left over, capped
                    // at 99.
                    if (notification.getUserList().size() > 4 && notification.getAuthorCount() > 5) {
                        holder1.userIcon6.setVisibility(View.VISIBLE);
                        holder1.userNumberView.setVisibility(View.VISIBLE);

                        holder1.userIcon6.setImageResource(ThemeStyler.pickThemedInverse(holder1.context, com.syledor.tapatalkpro.activity.R.drawable.usericonbg, com.syledor.tapatalkpro.activity.R.drawable.usericonbg_dark));

                        String usercount = "+";
                        // For example, an author count of 8 gives "+3", and an author count of 200
                        // gives 195, which is above 99, so the text is "+99".
                        usercount += notification.getAuthorCount() - 5 > 99 ? "99" : (notification.getAuthorCount() - 5);
                        holder1.userNumberView.setText(usercount);
                    }
                }
            } else {
                // Newtopic and blog cards have no author row, so the whole layout is hidden.
                holder1.userInfoLayout.setVisibility(View.GONE);
            }

            // Only the first five display items are shown. For example, a list of 2 shows slots 0
            // and 1 and hides slots 2 to 4. An empty list makes size minus 1 equal to -1, so every
            // slot is hidden.
            for (int i = 0; i < 5; i++) {
                if (i > notification.getDisplayItemList().size() - 1) {
                    holder1.displayItemLayouts[i].setVisibility(View.GONE);
                } else {
                    final SubforumDisplayItemBean bean = notification.getDisplayItemList().get(i);
                    holder1.displayItemLayouts[i].setVisibility(View.VISIBLE);
                    holder1.displayItemTitles[i].setText(bean.getTopicTitle());
                }
            }

            holder1.bindUnreadIcon(notification, holder1.unreadIcon);
        } else if (viewType == 4) {
            SubscriptionViewHolder holder1 = (SubscriptionViewHolder) holder;
            final NotificationData notification = (NotificationData) item;
            // The "started a new topic" text is inserted between the names and the title as it is,
            // without colour wrapping. It is looked up on every bind, even when the cached content
            // makes it unused.
            String tipAction = holder1.context.getString(R.string.notificaton_started_a_new_topic);
            if (notification.getContentSpanned() == null) {
                String title = holder1.buildUserNames(notification)
                        + tipAction
                        + AppUtils.wrapWithThemeFontColor(holder1.context, notification.getTitle(),
                        R.color.text_black_3b, R.color.all_white, true);
                notification.setContentSpanned(Html.fromHtml(title));
            }
            holder1.titleView.setText(notification.getContentSpanned());
            // Here pointIcon is used as the unread marker, the reverse of the other holders.
            if (holder1.context instanceof SlidingMenuActivity) {
                holder1.forumNameView.setVisibility(View.GONE);
                holder1.mutePoint.setVisibility(View.GONE);
            } else {
                holder1.forumNameView.setVisibility(View.VISIBLE);
                holder1.mutePoint.setVisibility(View.VISIBLE);
                // Forums in lite mode show the forum name. Others, and rows with no forum object,
                // show the subforum name.
                if (notification.getMelvodexForum() != null && notification.getMelvodexForum().isLiteMode()) {
                    holder1.forumNameView.setText(notification.getForumName());
                } else {
                    holder1.forumNameView.setText(notification.getSubForumName());
                }
            }
            // The forum icon always uses the avatar of the first user in the list.
            AppUtils.loadAvatar(notification.getUserList().get(0).getUserAvatarUrl(), holder1.forumIcon, SettingsUtil.isDarkMode(holder1.itemView.getContext()) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
            holder1.bindText(holder1.timeView, notification.getTime());
            holder1.bindUnreadIcon(notification, holder1.pointIcon);

        } else {
            super.onBindViewHolder(holder, index);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view type gets its own layout and holder class, and every holder gets the same
        // listener. Any other type number is built by the base feed adapter, matching the fallback
        // in getItemViewType.
        if (viewType == 1) {
            return new MessageViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.notification_messagetab_layout, parent, false), clickListener3);
        } else if (viewType == 2) {
            return new PostStatusViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.notification_youtab_layout, parent, false), clickListener3);
        } else if (viewType == 3) {
            return new GroupNotificationViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.notification_subscriptiontab_layout, parent, false), clickListener3);
        } else if (viewType == 4) {
            return new SubscriptionViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.notification_follow_layout, parent, false), clickListener3);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }
}
