/*
 * Shows a mixed feed in a RecyclerView. The feed can hold topics, trending topic or blog models,
 * blog items, users, interest tags, subforums, forums, notifications, private messages and gallery
 * models. getItemViewType maps each item's runtime class, and for some classes the public
 * displayMode field, to an integer view type code. onCreateViewHolder builds the layout and holder
 * for that code, and onBindViewHolder fills the holder from the item. Codes the adapter does not
 * handle go to FeedListAdapter in all three steps. Holders and click listeners are handed this
 * adapter, and onCardAction refreshes the affected row before passing the action on to the
 * listener given at construction.
 */
package app.feed.card2;

import android.app.Activity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedListAdapter;
import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.forum.members.PersonAvatarClickListener;
import app.forum.members.PersonItemClickListener;
import app.forum.members.PersonViewHolder;
import app.forum.subforum.SubforumViewHolder;
import app.forum.viewmodel.TrendingTopicOrBlogViewModel;
import app.directory.search.ui.InterestTagViewHolder;
import app.feed.item.AnnouncementClickListener;
import app.feed.item.AnnouncementLongClickListener;
import app.notification.ForumProfileClickListener;
import app.notification.NotificationHelper;
import app.notification.SubforumItemClickListener;
import app.pm.content.MessageViewHolder;
import app.text.StringHelper;
import app.toolbar.BaseToolbarActivity;
import app.util.DateUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ValueConverter;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.bean.SubforumDisplayItemBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.feed.view.vm.FeedGalleryVM;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.model.UserInfo;
import com.melvodex.base.util.UserAgent;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

/**
 * Subclasses FeedListAdapter so the base still creates and binds any item type not matched here.
 * It also implements CardActionListener, so the adapter itself can be passed to every holder it
 * creates as their action target.
 */
public class FeedCardAdapter
        extends FeedListAdapter
        implements CardActionListener {
    /**
     * Read when picking view types and when creating subforum holders. 3 sends topic rows to the
     * sticky/announcement layout, and 1 puts subforum rows in selection mode. Change it before
     * items are shown, or refresh the whole list afterwards, so types and holders agree.
     */
    public int displayMode;
    /**
     * Used as the context for inflating and formatting. Notification rows cast it to
     * BaseToolbarActivity, so an adapter showing notifications must be built with such an
     * activity.
     */
    public Activity activity;
    /**
     * The normal topic bind checks this for null, but the sticky-topic bind and the subforum and
     * person binds use it as given. Sticky rows need a non-null status.
     */
    public ForumStatus forumStatus;
    /**
     * Outer receiver for every card action; it is called after the adapter has already scheduled a
     * rebind of the row.
     */
    public CardActionListener listener;

    /**
     * The activity and status go to the base adapter and are also kept in public fields here,
     * which the bind code reads directly.
     */
    public FeedCardAdapter(Activity activity, ForumStatus forumStatus, CardActionListener listener) {
        super(activity, forumStatus);
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.listener = listener;
    }

    /**
     * notifyItemChanged runs first so the row is rebound with any state the action changed, then
     * the same action, data and position are forwarded. The position must be a valid adapter
     * position or the notify call fails.
     */
    @Override
    public void onCardAction(CardActionName actionName, Object data, int position) {
        notifyItemChanged(position);
        listener.onCardAction(actionName, data, position);
    }

    /**
     * A list headed by a gallery model is capped at ten rows, for example 14 items show 10 and 6
     * items show 6. A null or empty list, or one whose first item is anything else, uses the base
     * count.
     */
    @Override
    public int getItemCount() {
        if ((getItems() != null) && (getItems().size() > 0) && ((getItems().get(0) instanceof FeedGalleryVM))) {
            return Math.min(getItems().size(), 10);
        }
        return super.getItemCount();
    }

    /**
     * Order matters here: the first matching instanceof wins, so Topic and
     * TrendingTopicOrBlogViewModel are caught by the first test before any later class checks run.
     * The same code must drive onCreateViewHolder and onBindViewHolder, and both rely on this
     * method.
     */
    @Override
    public int getItemViewType(int position) {
        if (((getItems().get(position) instanceof Topic)) || ((getItems().get(position) instanceof TrendingTopicOrBlogViewModel))) {
            // With displayMode 3 these rows use the sticky/announcement code, which is bound by
            // the Topic branch of onBindViewHolder and built from the sticky layout.
            if (3 == displayMode) {
                return 16777230;
            }
            return 16777221;
        }
        if ((getItems().get(position) instanceof BlogListItem)) {
            return 16777222;
        }
        if ((getItems().get(position) instanceof TrendingTopicOrBlogViewModel)) {
            if (2 == ((TrendingTopicOrBlogViewModel) getItems().get(position)).type) {
                return 16777218;
            }
            if (3 == ((TrendingTopicOrBlogViewModel) getItems().get(position)).type) {
                return 16777217;
            }
        } else {
            if ((getItems().get(position) instanceof UserBean)) {
                return 16777223;
            }
            if ((getItems().get(position) instanceof InterestTagBean)) {
                return 16777224;
            }
            // Both subforum codes share one layout and holder class; displayMode 1 picks the code
            // whose bind turns on selection, and any other mode picks the follow variant.
            if ((getItems().get(position) instanceof Subforum)) {
                if (1 == displayMode) {
                    return 16777225;
                }
                return 16777226;
            }
            if ((getItems().get(position) instanceof MelvodexForum)) {
                return 16777227;
            }
            if ((getItems().get(position) instanceof NotificationData)) {
                return 16777228;
            }
            if ((getItems().get(position) instanceof PrivateMessage)) {
                return 16777229;
            }
            if ((getItems().get(position) instanceof FeedGalleryVM)) {
                return 16777231;
            }
        }
        // Any class not matched above keeps the base adapter's type, so the base also creates and
        // binds that row.
        return super.getItemViewType(position);
    }

    /**
     * The type is recomputed here from the item, so the branch chosen always matches the holder
     * class built in onCreateViewHolder. After the type-specific branch, the base bind runs for
     * every row, including the ones handled here.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItems().get(position);
        int viewType = getItemViewType(position);
        if (16777221 == viewType) {
            // A plain Topic is wrapped in a fresh view model on every bind. The wrapper lives only
            // for this call and is not written back into the list.
            if ((item instanceof Topic)) {
                item = new TrendingTopicOrBlogViewModel((Topic) item);
            }
            TrendingTopicOrBlogViewModel viewModel = (TrendingTopicOrBlogViewModel) item;
            // Lite mode is copied from the forum status into the topic before binding. This is
            // skipped when there is no status or no topic.
            if (forumStatus != null && viewModel.topic != null) {
                viewModel.topic.setLiteMode(forumStatus.isLiteMode());
            }
            // A model with neither a topic nor a blog item is not bound, so the recycled holder
            // keeps whatever it showed before.
            if (viewModel.topic != null) {
                ((FeedItemViewHolder) holder).bindTopic(viewModel, forumStatus);
            } else if (viewModel.blogItem != null) {
                ((FeedItemViewHolder) holder).bindBlog(viewModel.blogItem);
            }
        } else if (16777222 == viewType) {
            ((FeedItemViewHolder) holder).bindBlog((BlogListItem) item);
        } else {
            // Nested trending-topic card. It records on the holder the model and the action name
            // this row stands for, then fills the title, time and forum name from fields the model
            // has already prepared.
            if (16777218 == viewType) {
                FeedItemViewHolder itemHolder = (FeedItemViewHolder) holder;
                TrendingTopicOrBlogViewModel viewModel = (TrendingTopicOrBlogViewModel) item;
                itemHolder.boundItem = viewModel;
                itemHolder.clickAction = CardActionName.TrendingCard_Topic_NestedItem_Click;
                itemHolder.titleView.setText(viewModel.titleSpan);
                itemHolder.timeView.setText(viewModel.timeText);
                itemHolder.nameView.setText(viewModel.forumName);
                // A non-empty keyword is shown wrapped in hashes, e.g. "news" becomes
                // "#news#".
                if (StringUtils.isEmptyString(viewModel.topic.getKeyword())) {
                    itemHolder.keyView.setVisibility(View.GONE);
                } else {
                    itemHolder.keyView.setVisibility(View.VISIBLE);
                    itemHolder.keyView.setText(StringHelper.newBuilderFromString("#").append(viewModel.topic.getKeyword()).append("#").toString());
                }
                // Visibility is set in both branches because holders are recycled. An empty
                // thumbnail URL hides the photo, and any other value makes it visible and starts
                // an image load with placeholder 0.
                if (StringUtils.isEmptyString(viewModel.thumbUrl)) {
                    itemHolder.photoView.setVisibility(View.GONE);
                } else {
                    itemHolder.photoView.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(viewModel.thumbUrl, itemHolder.photoView, 0);
                }
            } else if (16777217 == viewType) {
                // Nested trending-blog card. It works like the topic card above but has a
                // different action name and no keyword view.
                FeedItemViewHolder itemHolder = (FeedItemViewHolder) holder;
                TrendingTopicOrBlogViewModel viewModel = (TrendingTopicOrBlogViewModel) item;
                itemHolder.boundItem = viewModel;
                itemHolder.clickAction = CardActionName.TrendingCard_Blog_NestedItem_Click;
                itemHolder.titleView.setText(viewModel.titleSpan);
                itemHolder.timeView.setText(viewModel.timeText);
                itemHolder.nameView.setText(viewModel.forumName);
                if (StringUtils.isEmptyString(viewModel.thumbUrl)) {
                    itemHolder.photoView.setVisibility(View.GONE);
                } else {
                    itemHolder.photoView.setVisibility(View.VISIBLE);
                    AppUtils.loadImage(viewModel.thumbUrl, itemHolder.photoView, 0);
                }
            } else if (16777223 == viewType) {
                ((PersonViewHolder) holder).bind((UserBean) item, forumStatus, 2, false);
            } else if (16777224 == viewType) {
                ((InterestTagViewHolder) holder).bind((InterestTagBean) item);
            } else if (16777225 == viewType) {
                // The two flags are set before bindStatus so that call sees selection on and
                // follow off; the follow-style branch below sets them the other way round.
                SubforumViewHolder subforumHolder = (SubforumViewHolder) holder;
                subforumHolder.showSelection = true;
                subforumHolder.showFollow = false;
                subforumHolder.bindStatus(forumStatus, (Subforum) item);
            } else if (16777226 == viewType) {
                SubforumViewHolder subforumHolder = (SubforumViewHolder) holder;
                subforumHolder.showFollow = true;
                subforumHolder.showSelection = false;
                subforumHolder.bindStatus(forumStatus, (Subforum) item);
            } else if (16777227 == viewType) {
                // The forum is stored on the holder before the card view binds it, so the holder
                // has the same forum object that was drawn.
                ForumCardHolder forumHolder = (ForumCardHolder) holder;
                forumHolder.forum = ((MelvodexForum) item);
                forumHolder.forumCard.bindForum(forumHolder.forum);
            } else if (16777228 == viewType) {
                // A new NotificationHelper is made on every bind. Its activity is used for strings
                // and colours, its formatUserName for names, and it is given to the click
                // listeners. The cast throws if the activity is not a BaseToolbarActivity.
                NotificationHelper notificationAdapter = new NotificationHelper((BaseToolbarActivity) activity);
                NotificationHelper.NotificationViewHolder notificationHolder = (NotificationHelper.NotificationViewHolder) holder;
                notificationHolder.item = ((NotificationData) item);
                // Notifications split into two families: blog/newtopic, whose text names a
                // subforum, and all other types, whose text names users and a title.
                if (("blog".equals(notificationHolder.item.getNotificationType())) || ("newtopic".equals(notificationHolder.item.getNotificationType()))) {
                    // A blog notification with exactly one display item shows just its title. The
                    // spanned text is built once and cached on the NotificationData, so later
                    // binds reuse it.
                    if ((("blog".equals(notificationHolder.item.getNotificationType())) && (notificationHolder.item.getDisplayItemList().size() == 1))) {
                        String title = notificationHolder.item.getTitle();
                        if (notificationHolder.item.getContentSpanned() == null) {
                            notificationHolder.item.setContentSpanned(Html.fromHtml(AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, title, R.color.text_black_3b, R.color.all_white, true)));
                        }
                        notificationHolder.titleView.setText(notificationHolder.item.getContentSpanned());
                    } else {
                        String countText;
                        // A group above one uses a plural string formatted with the count, for
                        // example a group of 3 fills the string's placeholder with 3. A group of
                        // one or less puts the number in front of the singular string by plain
                        // string concatenation.
                        if (notificationHolder.item.getGroup() > 1) {
                            if ("blog".equals(notificationHolder.item.getNotificationType())) {
                                countText = notificationAdapter.activity.getString(R.string.notificationsub_newblog_posts, new Object[]{Integer.valueOf(notificationHolder.item.getGroup())});
                            } else {
                                countText = notificationAdapter.activity.getString(R.string.notificationsub_newtopics, new Object[]{Integer.valueOf(notificationHolder.item.getGroup())});
                            }
                        } else if ("blog".equals(notificationHolder.item.getNotificationType())) {
                            countText = notificationHolder.item.getGroup() + notificationAdapter.activity.getString(R.string.notificationsub_newblog_post);
                        } else {
                            countText = notificationHolder.item.getGroup() + notificationAdapter.activity.getString(R.string.notificationsub_newtopic);
                        }
                        if (notificationHolder.item.getContentSpanned() == null) {
                            // The cached text is the count text in gray theme colours, followed by
                            // the subforum name in the dark/white title colours.
                            notificationHolder.item.setContentSpanned(Html.fromHtml(AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, countText, com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false) + AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, notificationHolder.item.getSubForumName(), R.color.text_black_3b, R.color.all_white, true)));
                        }
                        notificationHolder.titleView.setText(notificationHolder.item.getContentSpanned());
                    }
                } else {
                    String countText;
                    if (notificationHolder.item.getGroup() > 1) {
                        // For grouped items, sub and follows_topic use the unread-topics string
                        // and every other type uses the new-messages string. Single items use the
                        // matching singular strings with the count 1.
                        if (("sub".equals(notificationHolder.item.getNotificationType())) || ("follows_topic".equals(notificationHolder.item.getNotificationType()))) {
                            countText = notificationAdapter.activity.getString(R.string.notificationsub_unreadtopics, new Object[]{Integer.valueOf(notificationHolder.item.getGroup())});
                        } else {
                            countText = notificationAdapter.activity.getString(R.string.notificationmsg_newmsgs, new Object[]{Integer.valueOf(notificationHolder.item.getGroup())});
                        }
                    } else if (("sub".equals(notificationHolder.item.getNotificationType())) || ("follows_topic".equals(notificationHolder.item.getNotificationType()))) {
                        countText = notificationAdapter.activity.getString(R.string.notificationsub_unreadtopic, new Object[]{Integer.valueOf(1)});
                    } else if ("mytopic".equals(notificationHolder.item.getNotificationType())) {
                        String titleHtml = AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, notificationHolder.item.getTitle(), R.color.text_black_3b, R.color.all_white, true);
                        notificationHolder.item.setContentSpanned(Html.fromHtml(AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, StringHelper.appendContextString(notificationAdapter.activity, R.string.notification_mytopic, new StringBuilder(), " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false) + titleHtml));
                        countText = "";
                    } else {
                        countText = notificationAdapter.activity.getString(R.string.notificationmsg_newmsg, new Object[]{Integer.valueOf(1)});
                    }
                    // The generic text is built only when nothing is cached yet: a gray count
                    // prefix, then the user names, then a gray "in", then the title in title
                    // colours.
                    if (notificationHolder.item.getContentSpanned() == null) {
                        String prefixHtml = AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, StringHelper.concatTwoStrings(countText, " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                        String usersHtml;
                        // A null or empty user list adds no names, so the text goes straight from
                        // the count to "in" and the title.
                        if ((notificationHolder.item.getUserList() == null) || (notificationHolder.item.getUserList().size() == 0)) {
                            usersHtml = "";
                        } else {
                            int userCount = notificationHolder.item.getUserList().size();
                            String andHtml = AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, StringHelper.appendContextString(notificationAdapter.activity, R.string.and, StringHelper.newBuilderFromString(" "), " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                            String othersHtml = AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, StringHelper.appendContextString(notificationAdapter.activity, R.string.notificationsub_andothers, StringHelper.newBuilderFromString(" "), " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false);
                            // Worked cases: users A and B give "A and B"; A, B and C give "A, B
                            // and C"; four or more, such as A, B, C and D, give "A, B" followed by
                            // the "and others" string. Only the first two names are used once
                            // there are more than three.
                            if (userCount == 1) {
                                usersHtml = notificationAdapter.formatUserName(notificationHolder.item.getUserList().get(0).getUsername());
                            } else if (userCount == 2) {
                                usersHtml = notificationAdapter.formatUserName(notificationHolder.item.getUserList().get(0).getUsername()) + andHtml + notificationAdapter.formatUserName(notificationHolder.item.getUserList().get(1).getUsername());
                            } else if (userCount == 3) {
                                usersHtml = notificationAdapter.formatUserName(notificationHolder.item.getUserList().get(0).getUsername() + ", " + notificationHolder.item.getUserList().get(1).getUsername()) + andHtml + notificationAdapter.formatUserName(notificationHolder.item.getUserList().get(2).getUsername());
                            } else {
                                usersHtml = notificationAdapter.formatUserName(notificationHolder.item.getUserList().get(0).getUsername() + ", " + notificationHolder.item.getUserList().get(1).getUsername()) + othersHtml;
                            }
                        }
                        notificationHolder.item.setContentSpanned(Html.fromHtml(prefixHtml + usersHtml + AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, StringHelper.appendContextString(notificationAdapter.activity, R.string.in, StringHelper.newBuilderFromString(" "), " "), com.syledor.tapatalkpro.activity.R.color.text_gray_73, R.color.text_gray_cc, false) + AppUtils.wrapWithThemeFontColor(notificationAdapter.activity, notificationHolder.item.getTitle(), R.color.text_black_3b, R.color.all_white, true)));
                    }
                    notificationHolder.titleView.setText(notificationHolder.item.getContentSpanned());
                }
                // In a SlidingMenuActivity, or for a grouped blog notification, the point icon and
                // forum name are hidden; otherwise both are shown and the name is filled below.
                if (((notificationAdapter.activity instanceof SlidingMenuActivity)) || (("blog".equals(notificationHolder.item.getNotificationType())) && (notificationHolder.item.getGroup() > 1))) {
                    notificationHolder.pointIcon.setVisibility(View.GONE);
                    notificationHolder.forumNameView.setVisibility(View.GONE);
                } else {
                    notificationHolder.pointIcon.setVisibility(View.VISIBLE);
                    notificationHolder.forumNameView.setVisibility(View.VISIBLE);
                    // A single notification that is neither sub nor blog shows its subforum name.
                    // Grouped ones, sub and blog show the forum name.
                    if ((notificationHolder.item.getGroup() <= 1) && (!"sub".equals(notificationHolder.item.getNotificationType())) && (!"blog".equals(notificationHolder.item.getNotificationType()))) {
                        notificationHolder.forumNameView.setText(notificationHolder.item.getSubForumName());
                    } else {
                        notificationHolder.forumNameView.setText(notificationHolder.item.getForumName());
                    }
                }
                ((TKAvatarImageView) notificationHolder.forumIcon).setCircle(true);
                // The avatar of the first display item's author goes into the forum icon, with a
                // placeholder that follows the light or dark theme. The user-list branch further
                // down can replace this image.
                if (notificationHolder.item.getDisplayItemList().size() > 0) {
                    AppUtils.loadImage(notificationHolder.item.getDisplayItemList().get(0).getAuthorAvatar(), notificationHolder.forumIcon, SettingsUtil.isLightTheme(notificationAdapter.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                }
                // The icon opens the forum profile only when the notification carries a forum
                // object; the listener gets the helper, the item and the row position.
                if (notificationHolder.item.getMelvodexForum() != null) {
                    notificationHolder.forumIcon.setOnClickListener(new ForumProfileClickListener(notificationAdapter, notificationHolder.item, position));
                }
                TextView notificationTimeView = notificationHolder.timeView;
                int time = notificationHolder.item.getTime();
                // The smart-time setting picks relative time over an absolute date for the
                // notification time.
                if (!DateUtils.isSmartTimeEnabled(notificationAdapter.activity)) {
                    notificationTimeView.setText(AppUtils.formatDateTime(notificationAdapter.activity, time));
                } else {
                    notificationTimeView.setText(AppUtils.formatRelativeTime(notificationAdapter.activity, time));
                }
                View itemView = notificationHolder.itemView;
                // New notifications get a highlight background in the current theme; others get
                // the normal themed background.
                if (notificationHolder.item.isNewItem()) {
                    itemView.setBackgroundResource(SettingsUtil.isLightTheme(notificationAdapter.activity) ? com.syledor.tapatalkpro.activity.R.color.background_orange_fd : R.color.black_2nd_bg_dark_1c1c1f);
                } else {
                    itemView.setBackgroundResource(ThemeStyler.pickThemedInverse(notificationAdapter.activity, R.color.text_white, R.color.black_2nd_bg_dark_1c1c1f));
                }
                // newtopic and blog rows hide the user strip. Other types first set all six user
                // icons and the counter to GONE, so nothing left over from a recycled row stays
                // visible before icons are shown again for the current users.
                if (("newtopic".equals(notificationHolder.item.getNotificationType())) || ("blog".equals(notificationHolder.item.getNotificationType()))) {
                    notificationHolder.userInfoLayout.setVisibility(View.GONE);
                } else {
                    notificationHolder.userInfoLayout.setVisibility(View.VISIBLE);
                    notificationHolder.userIcon1.setVisibility(View.GONE);
                    notificationHolder.userIcon2.setVisibility(View.GONE);
                    notificationHolder.userIcon3.setVisibility(View.GONE);
                    notificationHolder.userIcon4.setVisibility(View.GONE);
                    notificationHolder.userIcon5.setVisibility(View.GONE);
                    notificationHolder.userIcon6.setVisibility(View.GONE);
                    notificationHolder.userNumberView.setVisibility(View.GONE);
                    if ((notificationHolder.item.getUserList() != null) && (notificationHolder.item.getUserList().size() != 0)) {
                        // When users are present, the first user's avatar replaces the forum icon,
                        // loaded centre-cropped with no background and using the notification's
                        // forum id converted to an integer.
                        if (notificationHolder.item.getUserList().size() > 0) {
                            ((TKAvatarImageView) notificationHolder.forumIcon).setCircle(true);
                            notificationHolder.forumIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            notificationHolder.forumIcon.setBackground(null);
                            AppUtils.loadAvatar(ValueConverter.toInteger(notificationHolder.item.getForumId()), notificationHolder.item.getUserList().get(0).getUserid(), notificationHolder.item.getUserList().get(0).getUserAvatarUrl(), notificationHolder.forumIcon, SettingsUtil.isLightTheme(notificationAdapter.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                        }
                        if (notificationHolder.item.getUserList().size() > 0) {
                            // Each icon slot from one to five is filled only when the user list is
                            // long enough to reach it. The value returned by
                            // StringHelper.setVisibilityAndForumId for that icon is passed as the
                            // forum id for the avatar load.
                            AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(notificationHolder.userIcon1, 0, notificationHolder.item), notificationHolder.item.getUserList().get(0).getUserid(), notificationHolder.item.getUserList().get(0).getUserAvatarUrl(), notificationHolder.userIcon1, SettingsUtil.isLightTheme(notificationAdapter.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                        }
                        if (notificationHolder.item.getUserList().size() > 1) {
                            AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(notificationHolder.userIcon2, 0, notificationHolder.item), notificationHolder.item.getUserList().get(1).getUserid(), notificationHolder.item.getUserList().get(1).getUserAvatarUrl(), notificationHolder.userIcon2, SettingsUtil.isLightTheme(notificationAdapter.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                        } else {
                            notificationHolder.userIcon1.setVisibility(View.GONE);
                        }
                        if (notificationHolder.item.getUserList().size() > 2) {
                            AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(notificationHolder.userIcon3, 0, notificationHolder.item), notificationHolder.item.getUserList().get(2).getUserid(), notificationHolder.item.getUserList().get(2).getUserAvatarUrl(), notificationHolder.userIcon3, SettingsUtil.isLightTheme(notificationAdapter.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                        }
                        if (notificationHolder.item.getUserList().size() > 3) {
                            AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(notificationHolder.userIcon4, 0, notificationHolder.item), notificationHolder.item.getUserList().get(3).getUserid(), notificationHolder.item.getUserList().get(3).getUserAvatarUrl(), notificationHolder.userIcon4, SettingsUtil.isLightTheme(notificationAdapter.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                        }
                        if (notificationHolder.item.getUserList().size() > 4) {
                            AppUtils.loadAvatar(StringHelper.setVisibilityAndForumId(notificationHolder.userIcon5, 0, notificationHolder.item), notificationHolder.item.getUserList().get(4).getUserid(), notificationHolder.item.getUserList().get(4).getUserAvatarUrl(), notificationHolder.userIcon5, SettingsUtil.isLightTheme(notificationAdapter.activity) ? R.drawable.default_avatar : R.drawable.default_avatar_dark);
                        }
                        // The overflow badge needs more than four listed users and an author count
                        // above five. It shows the authors beyond five, capped at +99: an author
                        // count of 12 gives "+7", and 130 gives 125, which prints as "+99".
                        if ((notificationHolder.item.getUserList().size() > 4) && (notificationHolder.item.getAuthorCount() > 5)) {
                            notificationHolder.userIcon6.setVisibility(View.VISIBLE);
                            notificationHolder.userNumberView.setVisibility(View.VISIBLE);
                            notificationHolder.userIcon6.setImageResource(ThemeStyler.pickThemedInverse(notificationAdapter.activity, com.syledor.tapatalkpro.activity.R.drawable.usericonbg, com.syledor.tapatalkpro.activity.R.drawable.usericonbg_dark));
                            TextView userNumberView = notificationHolder.userNumberView;
                            if (notificationHolder.item.getAuthorCount() - 5 > 99) {
                                userNumberView.setText("+99");
                            } else {
                                userNumberView.setText(StringHelper.newBuilderFromString("+").append(notificationHolder.item.getAuthorCount() - 5).toString());
                            }
                        }
                    }
                }
                // The display-item rows are rebuilt from scratch on every bind, so the old child
                // views are removed first; otherwise a recycled holder would keep adding rows.
                notificationHolder.displayItemLayout.removeAllViews();
                // Rows are listed unless the list is empty or this is the single-item blog case
                // already shown as the title. At most five are inflated, so eight display items
                // give five rows, each opening its own item on click.
                if ((!AppUtils.isEmptyList(notificationHolder.item.getDisplayItemList())) && ((!"blog".equals(notificationHolder.item.getNotificationType())) || (notificationHolder.item.getDisplayItemList().size() != 1))) {
                    int index = 0;
                    while ((index < notificationHolder.item.getDisplayItemList().size()) && (index < 5)) {
                        SubforumDisplayItemBean displayItem = notificationHolder.item.getDisplayItemList().get(index);
                        View displayItemView = LayoutInflater.from(notificationAdapter.activity).inflate(com.syledor.tapatalkpro.activity.R.layout.notification_subscription_displayitem_layout, notificationHolder.displayItemLayout, false);
                        ((TextView) displayItemView.findViewById(com.syledor.tapatalkpro.activity.R.id.displayitem_title)).setText(displayItem.getTopicTitle());
                        displayItemView.setOnClickListener(new SubforumItemClickListener(notificationAdapter, notificationHolder.item, displayItem));
                        notificationHolder.displayItemLayout.addView(displayItemView);
                        index += 1;
                    }
                }
                View unreadIcon = notificationHolder.unreadIcon;
                // A read notification makes the unread marker INVISIBLE rather than GONE, so it
                // still takes up its space and the row layout does not shift.
                if (notificationHolder.item.isUnread()) {
                    unreadIcon.setVisibility(View.VISIBLE);
                    AppUtils.applyThemeBackgroundColor(notificationAdapter.activity, unreadIcon);
                } else {
                    unreadIcon.setVisibility(View.INVISIBLE);
                }
            } else if (16777229 == viewType) {
                ((MessageViewHolder) holder).bind(forumStatus, true, (PrivateMessage) item);
            } else if (16777230 == viewType) {
                // Sticky/announcement row. It uses the holder class from app.feed.item, not this
                // package's FeedItemViewHolder, and reads forumStatus with no null check.
                Topic topic = (Topic) item;
                topic.setLiteMode(forumStatus.isLiteMode());
                app.feed.item.FeedItemViewHolder stickyHolder = (app.feed.item.FeedItemViewHolder) holder;
                Activity context = activity;
                stickyHolder.topic = topic;
                // Announcements and stickies get different type icons. In both, the unread marker
                // is shown in the theme colour only when the topic has a new post.
                if (topic.isAnn()) {
                    stickyHolder.typeIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.announcement_tip_w);
                    if (topic.getNewPost()) {
                        AppUtils.applyThemeBackgroundColor(stickyHolder.itemView.getContext(), stickyHolder.unreadView);
                        stickyHolder.unreadView.setVisibility(View.VISIBLE);
                    } else {
                        stickyHolder.unreadView.setVisibility(View.GONE);
                    }
                } else {
                    stickyHolder.typeIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.stickies_tip_w);
                    if (topic.getNewPost()) {
                        AppUtils.applyThemeBackgroundColor(stickyHolder.itemView.getContext(), stickyHolder.unreadView);
                        stickyHolder.unreadView.setVisibility(View.VISIBLE);
                    } else {
                        stickyHolder.unreadView.setVisibility(View.GONE);
                    }
                }
                stickyHolder.bottomDivider.setVisibility(View.VISIBLE);
                UserAgent.setTopicTitle(stickyHolder.titleView, topic);
                stickyHolder.titleView.setTitleStyle(topic.isDeleted(), topic.getNewPost());
                TextView stickyTimeView = stickyHolder.timeView;
                String timeText;
                // A nonzero timestamp is used first. Without it, a non-empty last-reply time
                // string is converted to seconds and formatted; with neither, the time text is
                // blank.
                if (topic.getTimeStamp() != 0) {
                    if (!DateUtils.isSmartTimeEnabled(stickyHolder.itemView.getContext())) {
                        timeText = AppUtils.formatDateTime(stickyHolder.itemView.getContext(), topic.getTimeStamp());
                    } else {
                        timeText = AppUtils.formatRelativeTime(stickyHolder.itemView.getContext(), topic.getTimeStamp());
                    }
                } else if ((topic.getLastReplyTime() == null) || (topic.getLastReplyTime().equals(""))) {
                    timeText = "";
                } else if (DateUtils.isSmartTimeEnabled(stickyHolder.itemView.getContext())) {
                    timeText = AppUtils.formatRelativeTime(stickyHolder.itemView.getContext(), DateUtils.toUnixSeconds(topic.getLastReplyTime()));
                } else {
                    timeText = AppUtils.formatDateTime(stickyHolder.itemView.getContext(), DateUtils.toUnixSeconds(topic.getLastReplyTime()));
                }
                stickyTimeView.setText(timeText);
                String userName;
                // Name precedence: author display name, then author name; only when both are empty
                // does it fall back to the last poster's display name, then the last poster's
                // name.
                if ((StringUtils.isEmptyString(topic.getAuthorName())) && (StringUtils.isEmptyString(topic.getAuthorDisplayName()))) {
                    if (!StringUtils.isEmptyString(topic.getLastPosterDisplayName())) {
                        userName = topic.getLastPosterDisplayName();
                    } else {
                        userName = topic.getLastPosterName();
                    }
                } else if (!StringUtils.isEmptyString(topic.getAuthorDisplayName())) {
                    userName = topic.getAuthorDisplayName();
                } else {
                    userName = topic.getAuthorName();
                }
                stickyHolder.usernameView.setText(userName);
                // The separator point is shown only if the time text just written to the view is
                // non-empty, so a blank time leaves no dangling dot.
                if (!StringUtils.isEmptyString(stickyHolder.timeView.getText().toString())) {
                    stickyHolder.viewPointIcon.setVisibility(View.VISIBLE);
                    stickyHolder.viewPointIcon.setImageDrawable(AppUtils.getDrawableByDeviceType(context, R.drawable.topic_point, com.syledor.tapatalkpro.activity.R.drawable.topic_point_dark));
                } else {
                    stickyHolder.viewPointIcon.setVisibility(View.GONE);
                }
                // Time and user name colours are set again on every bind, taking gray values that
                // depend on the device type.
                stickyHolder.timeView.setTextColor(AppUtils.getColorByDeviceType(stickyHolder.itemView.getContext(), com.syledor.tapatalkpro.activity.R.color.text_gray_88, R.color.text_gray_cc));
                stickyHolder.usernameView.setTextColor(AppUtils.getColorByDeviceType(stickyHolder.itemView.getContext(), com.syledor.tapatalkpro.activity.R.color.text_gray_88, R.color.text_gray_cc));
            } else if (16777231 == viewType) {
                ((FeedGalleryViewHolder) holder).bind((FeedGalleryVM) item);
            }
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * Every code that getItemViewType produces here gets a layout and holder, and any other code
     * goes to the base adapter. The holders and listeners made here receive this adapter, which is
     * how card actions get back to onCardAction.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            default:
                return super.onCreateViewHolder(parent, viewType);
            case 16777231:
                // Gallery rows take their click from a listener that holds both the holder and
                // this adapter.
                view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_feed_gallery_item, parent, false);
                FeedGalleryViewHolder galleryHolder = new FeedGalleryViewHolder(view);
                view.setOnClickListener(new GalleryItemClickListener(galleryHolder, this));
                return galleryHolder;
            case 16777230:
                // Sticky/announcement rows get separate click and long-click listeners, each
                // holding the holder and this adapter.
                view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.stick_ann_lis_item, parent, false);
                app.feed.item.FeedItemViewHolder stickyHolder = new app.feed.item.FeedItemViewHolder(view);
                view.setOnClickListener(new AnnouncementClickListener(stickyHolder, this));
                view.setOnLongClickListener(new AnnouncementLongClickListener(stickyHolder, this));
                return stickyHolder;
            case 16777229:
                view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.notification_messagetab_layout, parent, false);
                return new MessageViewHolder(view, this);
            case 16777228:
                view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.notification_subscriptiontab_layout, parent, false);
                return new NotificationHelper.NotificationViewHolder(view, this);
            case 16777227:
                view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.feed_recommendforum_itemview_vertical, parent, false);
                return new ForumCardHolder(view, this);
            case 16777225:
            case 16777226:
                view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.subforum_itemview, parent, false);
                // Both subforum codes share this layout and holder. The current displayMode value
                // is passed at creation, so a holder keeps the mode it was built with until it is
                // created again.
                return new SubforumViewHolder(view, false, this, displayMode);
            case 16777224:
                view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.ob_interest_first_item_layout, parent, false);
                return new InterestTagViewHolder(view, this);
            case 16777223:
                view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_person_item, parent, false);
                // Person rows handle a click on the whole row and a click on the avatar with
                // separate listeners.
                PersonViewHolder personHolder = new PersonViewHolder(view);
                view.setOnClickListener(new PersonItemClickListener(personHolder, this));
                personHolder.avatar.setOnClickListener(new PersonAvatarClickListener(personHolder, this));
                return personHolder;
            // These four codes have empty cases that fall out of the switch to the shared
            // feed-item layout below, instead of reaching the default.
            case 16777217:
            case 16777218:
            case 16777221:
            case 16777222:
        }
        // One layout and holder class serve the nested trending topic and blog cards, the normal
        // topic card and the blog list card; the bind branches decide what each row shows.
        view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_forum_feed_toplic_list_item, parent, false);
        return new FeedItemViewHolder(view, this);
    }
}
