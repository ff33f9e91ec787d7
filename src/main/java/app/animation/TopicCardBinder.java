/*
 * Fills a discussion-card view for one Topic, reusing a recycled view and its TopicCardViewHolder
 * when the view's tag holds one and inflating a new card otherwise. Display settings are read once
 * in the constructor and kept in fields, so every bind made by one binder uses the same dark-mode,
 * photo-preview, avatar, content-preview and time-format choices. getView writes derived values
 * back into the Topic (formatted counts, display name, normalized short content and a cached
 * Spanned), so later binds of the same topic reuse them. When enabled, the more-action icon calls
 * openTopic, which opens either a feed-card menu or a moderation menu depending on the kind of
 * topic.
 */
package app.animation;

import android.app.Activity;
import android.graphics.Paint;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.feed.card.FeedCardMenu;
import app.feed.item.TopicModerator;
import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.gallery.GalleryCallback;
import app.post.data.ListTagHandler;
import app.settings.notify2.MainSettingsFragment;
import app.status.UserSession;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.topic.feed.TopicFeedItem;
import app.ui.listener.EmojiImageGetter;
import app.util.DateUtils;
import app.util.HtmlUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.postlib.model.Topic;

import java.util.List;

public class TopicCardBinder {

    public Activity activity;
    public ForumStatus forumStatus;
    public GalleryCallback galleryCallback;
    public List<Object> items;
    /**
     * This and the flags below are a settings snapshot taken in the constructor and not refreshed
     * when preferences change later, so a new binder is needed to pick up new settings.
     */
    public boolean darkMode;
    public boolean showImages;
    public boolean shortContentEnabled;
    public boolean avatarsEnabled;
    public boolean relativeTimeEnabled;

    public TopicCardBinder(Activity activity, List items, ForumStatus forumStatus, GalleryCallback galleryCallback) {
        this.activity = activity;
        this.forumStatus = forumStatus;
        this.galleryCallback = galleryCallback;
        this.items = items;
        darkMode = SettingsUtil.isDarkMode(activity);
        showImages = SettingsUtil.isShowPhotoPreview(this.activity);
        if (UserSession.getInstance().isLoggedIn()) {
            PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("disable_social", false);
        }
        shortContentEnabled = MainSettingsFragment.isContentPreviewEnabled(activity);
        avatarsEnabled = SettingsUtil.isShowAvatar(activity);
        relativeTimeEnabled = DateUtils.isSmartTimeEnabled(activity);
    }

    /**
     * Each view's visibility is set in both branches because a recycled card keeps whatever the
     * previous topic left. The forumStatus parameter shadows the field: a null value skips
     * short-content normalization and counts as logged in for the mark-read icon. Returns the
     * bound card view.
     */
    public View getView(View convertView, ViewGroup parent, Topic topic, ForumStatus forumStatus, boolean showCardMoreAction) {
        View view;
        TopicCardViewHolder viewHolder;
        // A convertView is reused only when its tag is a TopicCardViewHolder; any other view is
        // ignored and a fresh card is inflated.
        if (convertView != null && convertView.getTag() != null && convertView.getTag() instanceof TopicCardViewHolder) {
            view = convertView;
            viewHolder = (TopicCardViewHolder) convertView.getTag();

        } else {
            view = LayoutInflater.from(activity).inflate(R.layout.discussioncard_layout, parent, false);
            viewHolder = new TopicCardViewHolder(view);
            // The divider is hidden only when the card is first created; recycled cards stay that
            // way because nothing in this method shows it again.
            viewHolder.bottomDivider.setVisibility(View.GONE);
            view.setTag(viewHolder);

        }
        // The formatted counts are stored on the topic and read back further down when the reply
        // and view labels are built.
        topic.setDisplayViewNumber(AppUtils.formatCount(topic.getViewCount()));
        topic.setDisplayReplyNumber(AppUtils.formatCount(topic.getReplyCount()));

        //load avatar
        ImageView avatarview = viewHolder.avatarView;
        String avatarUrl = topic.getIconUrl();
        if (avatarsEnabled) {
            avatarview.setVisibility(View.VISIBLE);
            AppUtils.loadAvatar(avatarUrl, avatarview, darkMode ? R.drawable.default_avatar : R.drawable.default_avatar_dark);

        } else {
            avatarview.setVisibility(View.GONE);
        }

        //load name
        TextView nameView = viewHolder.nameView;
        // resolveUsername fills the display name on the topic the first time and returns the
        // cached value afterwards.
        nameView.setText(resolveUsername(topic));
        //load photo
        ImageView photoView = viewHolder.photoView;

        // User-feed topics show a photo whenever the topic says it has one, ignoring the preview
        // setting; other topics need both the preview setting and a non-empty image URL.
        if (topic.isUserFeedTopic()) {
            if (topic.isHasPhoto()) {
                photoView.setVisibility(View.VISIBLE);
                AppUtils.loadImage(topic.getTopicImgUrl(), photoView, 0);
            } else
                photoView.setVisibility(View.GONE);
        } else {
            if (!showImages || !StringUtils.isNotEmpty(topic.getTopicImgUrl())) {
                photoView.setVisibility(View.GONE);
            } else {
                AppUtils.loadImage(topic.getTopicImgUrl(), photoView, 0);
                photoView.setVisibility(View.VISIBLE);
            }
        }


        //load the time shows
        String showtime;
        TextView timeView = viewHolder.timeView;
        // A non-zero timestamp wins; otherwise the last-reply time is converted with
        // DateUtils.toUnixSeconds and formatted the same way, and with neither the label is blank.
        // relativeTimeEnabled chooses relative or absolute formatting in both branches.
        if (topic.getTimeStamp() != 0) {
            showtime = relativeTimeEnabled ? AppUtils.formatRelativeTime(activity, topic.getTimeStamp()) : AppUtils.formatDateTime(activity, topic.getTimeStamp());
        } else if (topic.getLastReplyTime() != null) {
            showtime = !relativeTimeEnabled ? AppUtils.formatDateTime(activity, DateUtils.toUnixSeconds(topic.getLastReplyTime()))
                    : AppUtils.formatRelativeTime(activity, DateUtils.toUnixSeconds(topic.getLastReplyTime()));
        } else {
            showtime = "";
        }

        setGrayTextColor(timeView);
        timeView.setText(showtime);
        // isVis records whether any of the six status icons is shown. For example, a closed,
        // approved topic with no other flags shows only the lock icon, isVis becomes true, and the
        // icon row and its separator point appear.
        boolean isVis = false;
        //load statusicon
        if (topic.isSubscribe()) {
            viewHolder.cardTagIcon.setVisibility(View.VISIBLE);
            isVis = true;
        } else
            viewHolder.cardTagIcon.setVisibility(View.GONE);

        if (topic.isRedirect()) {
            viewHolder.redirectIcon.setVisibility(View.VISIBLE);
            isVis = true;
        } else
            viewHolder.redirectIcon.setVisibility(View.GONE);

        if (topic.isClosed()) {
            viewHolder.lockIcon.setVisibility(View.VISIBLE);
            isVis = true;
        } else
            viewHolder.lockIcon.setVisibility(View.GONE);

        if (!topic.isApproved()) {
            viewHolder.waitIcon.setVisibility(View.VISIBLE);
            isVis = true;
        } else
            viewHolder.waitIcon.setVisibility(View.GONE);

        if (topic.isSticked()) {
            viewHolder.stickIcon.setVisibility(View.VISIBLE);
            isVis = true;
        } else
            viewHolder.stickIcon.setVisibility(View.GONE);

        if (topic.isAnn()) {
            viewHolder.annIcon.setVisibility(View.VISIBLE);
            isVis = true;
        } else
            viewHolder.annIcon.setVisibility(View.GONE);
        if (isVis) {
            viewHolder.statusIconLayout.setVisibility(View.VISIBLE);
            viewHolder.point.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusIconLayout.setVisibility(View.GONE);
            viewHolder.point.setVisibility(View.GONE);
        }

        // Post-search cards hide the title entirely.
        if (topic.isPostSearchCard()) {
            viewHolder.titleView.setVisibility(View.GONE);
        } else {
            viewHolder.titleView.setVisibility(View.VISIBLE);
            viewHolder.titleView.setText(topic.getTitle());
        }

        //load short content
        ShortContentView contentView = viewHolder.contentView;
        // Content appears only when content previews are enabled and the topic has short content.
        if (shortContentEnabled && !StringUtils.isEmptyString(topic.getShortContent())) {
            contentView.setVisibility(View.VISIBLE);


            // A Spanned cached on the topic by an earlier bind is reused, so the HTML work below
            // runs once per topic. Only the strike-through flag is recomputed, because paint flags
            // belong to the possibly recycled view, not the topic.
            Spanned text = topic.getTextSpanned();
            if (text != null) {

                int flags = contentView.getPaintFlags();
                contentView.setPaintFlags(topic.isDeleted() ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
                contentView.setText(text);
            } else {
                EmojiImageGetter emoj = new EmojiImageGetter(activity);
                // With a forum status the raw content has &quot; turned into quotes, passes
                // through the HtmlUtils steps using the forum's version, and replaces the topic's
                // stored short content; without one the content is used as stored.
                if (forumStatus != null) {
                    String shortpresult = topic.getShortContent();
                    shortpresult = shortpresult.replaceAll("&quot;", "\"");
                    String version = forumStatus.getVersion();
                    shortpresult = HtmlUtils.normalizeMarkup(shortpresult);
                    shortpresult = HtmlUtils.applyVersion(shortpresult, version);
                    shortpresult = HtmlUtils.finalizeHtml(shortpresult);
                    topic.setShortContent(shortpresult);
                }
                Spanned spanned;
                String textColor;
                // Deleted topics get strike-through text and a different gray. The non-deleted
                // branch clears a strike-through left by a recycled view.
                if (topic.isDeleted()) {
                    int code = contentView.getPaintFlags();
                    contentView.setPaintFlags(code | Paint.STRIKE_THRU_TEXT_FLAG);
                    textColor = darkMode ? "ababab" : "8c8d8e";

                } else {
                    int code = contentView.getPaintFlags();
                    contentView.setPaintFlags(code & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    topic.getNewPost();
                    textColor = darkMode ? "888888" : "cccccc";
                }

                // The five pieces form a font tag around the short content, colored with the gray
                // chosen above.
                String content = StringHelper.concatFiveStrings("<font size = 14 color = #", textColor, ">", topic.getShortContent(), "</font>");
                // Html.fromHtml loads images through EmojiImageGetter and passes tags it does not
                // handle to ListTagHandler. The result is cached on the topic, so the color chosen
                // here stays with that topic on later binds.
                spanned = Html.fromHtml(content, emoj, new ListTagHandler());
                topic.setTextSpanned(spanned);

                // Adds 11 pixels of extra space between lines with a multiplier of 1; this is set
                // only on the path that builds the Spanned.
                contentView.setLineSpacing(11, 1);

                contentView.setText(spanned);
            }
        } else
            contentView.setVisibility(View.GONE);

        View unreadTag = viewHolder.unreadTag;
        // The unread marker needs a new post and is never shown on post-search cards.
        if (topic.getNewPost() && !topic.isPostSearchCard())
            unreadTag.setVisibility(View.VISIBLE);
        else
            unreadTag.setVisibility(View.GONE);
        ImageView moreAction = viewHolder.moreActionIcon;
        // Only the visible state is set here; the block at the end of the method may still turn
        // the icon INVISIBLE.
        if (!topic.isProfileCard() && !topic.isPostSearchCard())
            moreAction.setVisibility(View.VISIBLE);
        // The title style depends on whether the topic is deleted and whether it has a new post.
        viewHolder.titleView.setTitleStyle(topic.isDeleted(), topic.getNewPost());

        //show reply number
        TextView replyNumView = viewHolder.replyNumberView;
        // Reply counts are hidden when zero, on search-tag cards, and for the follows_tt_topic
        // feed type; otherwise the label is the formatCount text followed by the replies string.
        if (topic.getReplyCount() > 0 && !topic.isSearchTagCard() && !"follows_tt_topic".equals(topic.getFeedType())) {
            viewHolder.replyPoint.setVisibility(View.VISIBLE);
            replyNumView.setVisibility(View.VISIBLE);
            replyNumView.setText(topic.getDisplayReplyNumber() + activity.getString(R.string.replies));
            setGrayTextColor(replyNumView);
        } else {
            viewHolder.replyPoint.setVisibility(View.GONE);
            replyNumView.setVisibility(View.GONE);
        }
        //show view number
        TextView viewNumView = viewHolder.viewNumberView;
        // View counts follow the same rule, but are hidden on home cards instead of search-tag
        // cards.
        if (topic.getViewCount() > 0 && !topic.isHomeCard() && !"follows_tt_topic".equals(topic.getFeedType())) {
            viewHolder.viewPoint.setVisibility(View.VISIBLE);
            viewNumView.setVisibility(View.VISIBLE);
            viewNumView.setText(topic.getDisplayViewNumber() + activity.getString(R.string.views));
            setGrayTextColor(viewNumView);
        } else {
            viewHolder.viewPoint.setVisibility(View.GONE);
            viewNumView.setVisibility(View.GONE);
        }

        // For user-feed topics the forum name is hidden when it is empty or for trending,
        // trend_tags and follows_tt_topic feeds; a tag feed shows the tag text in its place.
        if (topic.isUserFeedTopic()) {
            if (StringUtils.isEmptyString(topic.getMelvodexForumName()) || "trending".equals(topic.getFeedType()) || "trend_tags".equals(topic.getFeedType()) || "follows_tt_topic".equals(topic.getFeedType())) {
                viewHolder.subforumNameView.setVisibility(View.GONE);
                viewHolder.subforumPoint.setVisibility(View.GONE);
            } else {
                viewHolder.subforumNameView.setVisibility(View.VISIBLE);
                viewHolder.subforumPoint.setVisibility(View.VISIBLE);
                if ("tag".equals(topic.getFeedType()))
                    viewHolder.subforumNameView.setText(topic.getTagDisplay());
                else
                    viewHolder.subforumNameView.setText(topic.getMelvodexForumName());
                setGrayTextColor(viewHolder.subforumNameView);
            }
        } else {
            //show forum name
            if (!topic.shouldHideSubforum() && !topic.isPostSearchCard()) {
                //hide or show subforum point and forumname
                if (StringUtils.isEmptyString(topic.getSubforumNameOrMelvodexForumName())) {
                    // An empty name hides both the name and its separator point. When the topic
                    // hides its subforum or is a post-search card, none of these views is touched
                    // here, so they keep their earlier state.
                    viewHolder.subforumPoint.setVisibility(View.GONE);
                    viewHolder.subforumNameView.setVisibility(View.GONE);
                } else {
                    viewHolder.subforumPoint.setVisibility(View.VISIBLE);
                    viewHolder.subforumNameView.setVisibility(View.VISIBLE);
                    viewHolder.subforumNameView.setText(topic.getSubforumNameOrMelvodexForumName());
                    setGrayTextColor(viewHolder.subforumNameView);
                }
            }
        }
        //.. markread icon
        if (!(forumStatus == null || forumStatus.isLogin()) || !topic.getNewPost() ? false : topic.isHomeSubscribeTab() || topic.isHomeUnreadTab()) {
            viewHolder.markReadIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.markReadIcon.setVisibility(View.GONE);
        }
        // These blocks run after the ones above and override them: lite mode hides the subforum
        // name, and a subforum card replaces it with the topic prefix, or hides it when there is
        // no prefix.
        if (topic.isLiteMode()) {
            viewHolder.subforumPoint.setVisibility(View.GONE);
            viewHolder.subforumNameView.setVisibility(View.GONE);
        } else {
            if (topic.isSubForumCard()) {
                if (!StringUtils.isEmptyString(topic.getPrefix())) {
                    viewHolder.subforumPoint.setVisibility(View.VISIBLE);
                    viewHolder.subforumNameView.setVisibility(View.VISIBLE);
                    viewHolder.subforumNameView.setText(topic.getPrefix());
                } else {
                    viewHolder.subforumPoint.setVisibility(View.GONE);
                    viewHolder.subforumNameView.setVisibility(View.GONE);
                }
            }
            setGrayTextColor(viewHolder.subforumNameView);
        }

        // With showCardMoreAction the icon opens the topic menu through openTopic. Otherwise it is
        // made INVISIBLE, which keeps its space in the layout.
        if (showCardMoreAction) {
            moreAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures this bind's topic; a recycled card gets a new listener
                    // the next time it is bound with showCardMoreAction true.
                    openTopic(topic);
                }
            });
        } else {
            moreAction.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * ThemeStyler.pickThemed selects text_gray_88 in dark mode and text_gray_cc otherwise.
     */
    public final void setGrayTextColor(TextView textView) {
        textView.setTextColor(activity.getResources().getColor(ThemeStyler.pickThemed(activity, R.color.text_gray_88, R.color.text_gray_cc)));
    }

    /**
     * Fills the topic's display username from TopicFeedItem.getFeedAuthorName only when it is
     * empty, then returns the stored value. The lookup therefore runs once per topic, unless it
     * produces an empty name.
     */
    public final String resolveUsername(Topic topic) {
        if (StringUtils.isEmptyString(topic.getDisplayUsername())) {
            topic.setDisplayUsername(TopicFeedItem.getFeedAuthorName(topic));
        }
        return topic.getDisplayUsername();
    }

    /**
     * Feed topics without a forum object show nothing; other feed topics open a FeedCardMenu.
     * Non-feed topics open a TopicModerator menu, tagged with the unread-tab action string when
     * the topic came from the home unread or subscribe tab.
     */
    public final void openTopic(Topic topic) {
        if (topic.isFeedTopic()) {
            if (topic.getMelvodexForum() == null) return;
            new FeedCardMenu(activity).bindTopic(topic, galleryCallback, topic.isForumFeedTopic());
        } else {
            String cardAction;
            if (topic.isHomeUnreadTab() || topic.isHomeSubscribeTab()) {
                cardAction = "channel_forumnormalcard_unreadtab";
            } else {
                cardAction = "channel_forumnormalcard";
            }
            TopicModerator topicModerator = new TopicModerator(activity, forumStatus);
            topicModerator.createTopicMenu(galleryCallback, topic, cardAction, topic.isSubForumCard()).show();
        }
    }

    /**
     * Holds the card's child views, looked up once so rebinding needs no further findViewById
     * calls. The constructor also sets dark- or light-mode icons and the name colors; these are
     * fixed at creation, so a card inflated before a theme change keeps its old icons.
     */
    public static class TopicCardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public Activity activity;

        public TKAvatarImageView avatarView;
        public TextView nameView;
        public ImageView photoView;
        public NewTitleTextView titleView;
        public ShortContentView contentView;
        public TextView timeView;
        public TextView subforumNameView;
        public TextView replyNumberView;
        public TextView viewNumberView;
        public ImageView point;
        public ImageView cardTagIcon;
        public ImageView recommendTagMoreAction;
        public ImageView moreActionIcon;
        public ImageView markReadIcon;
        public RelativeLayout statusLayout;
        public ImageView subforumPoint;
        public ImageView replyPoint;
        public ImageView viewPoint;
        public ImageView redirectIcon;
        public ImageView lockIcon;
        public ImageView waitIcon;
        public ImageView stickIcon;
        public ImageView annIcon;
        public RelativeLayout statusIconLayout;
        public View unreadTag;
        public View bottomDivider;
        public ImageView feedTypePoint;
        public RelativeLayout replyLayout;
        public TextView replyAuthorName;
        public ImageView replyAuthorPoint;

        public TopicCardViewHolder(View view) {
            super(view);
            // The view's context is cast to Activity, so the card must be inflated with an
            // Activity context, as getView does.
            activity = (Activity) view.getContext();
            CardView cardView = (CardView)view.findViewById(R.id.cardview_layout);
            RelativeLayout forumLayout = (RelativeLayout)view.findViewById(R.id.forum_or_user_info_layout);
            avatarView = (TKAvatarImageView) view.findViewById(R.id.forum_or_user_icon);
            nameView = (TextView) view.findViewById(R.id.forum_or_user_name);
            photoView = (ImageView) view.findViewById(R.id.photo);
            titleView = (NewTitleTextView) view.findViewById(R.id.title);
            contentView = (ShortContentView) view.findViewById(R.id.content);

            // The time, counts, separator points and status icons are looked up inside the status
            // layout rather than the whole card.
            statusLayout = (RelativeLayout) view.findViewById(R.id.cardstatus_layout);
            timeView = (TextView) statusLayout.findViewById(R.id.time);
            subforumPoint = (ImageView) statusLayout.findViewById(R.id.subforum_point);
            subforumNameView = (TextView) statusLayout.findViewById(R.id.subforum_name);
            replyPoint = (ImageView) statusLayout.findViewById(R.id.reply_point);
            replyNumberView = (TextView) statusLayout.findViewById(R.id.reply_number);
            viewPoint = (ImageView) statusLayout.findViewById(R.id.view_point);
            viewNumberView = (TextView) statusLayout.findViewById(R.id.view_number);
            statusIconLayout = (RelativeLayout) statusLayout.findViewById(R.id.statusicon_layout);
            point = (ImageView) statusLayout.findViewById(R.id.point);
            cardTagIcon = (ImageView) statusLayout.findViewById(R.id.cardtag_icon);
            moreActionIcon = (ImageView) view.findViewById(R.id.moreaction_icon);
            markReadIcon = (ImageView) view.findViewById(R.id.markread_icon);

            ImageView recommendTagIcon = (ImageView) view.findViewById(R.id.cardtag_icon);
            TextView recommendTagName = (TextView) view.findViewById(R.id.cardtag_name);
            RelativeLayout recommendTagHeaderLayout = (RelativeLayout) view.findViewById(R.id.recommendtag_headlayout);
            recommendTagMoreAction = (ImageView) view.findViewById(R.id.recommendtag_moreaction_icon);

            redirectIcon = (ImageView) statusLayout.findViewById(R.id.redirect_icon);
            lockIcon = (ImageView)statusLayout.findViewById(R.id.lock_icon);
            waitIcon = (ImageView)statusLayout.findViewById(R.id.wait_icon);
            stickIcon = (ImageView) statusLayout.findViewById(R.id.stick_icon);
            annIcon = (ImageView) statusLayout.findViewById(R.id.ann_icon);

            unreadTag = view.findViewById(R.id.unread_tag);

            bottomDivider = view.findViewById(R.id.bootom_divider);
            feedTypePoint = (ImageView)view.findViewById(R.id.feedcard_typepoint);
            ImageView feedTypeIcon = (ImageView)view.findViewById(R.id.feedcard_typeicon);

            replyLayout =(RelativeLayout) view.findViewById(R.id.reply_layout);
            TKAvatarImageView replyAuthorIcon = (TKAvatarImageView)replyLayout.findViewById(R.id.reply_author_icon);
            replyAuthorName = (TextView)replyLayout.findViewById(R.id.reply_author_name);
            replyAuthorPoint = (ImageView) replyLayout.findViewById(R.id.reply_author_point);
            ImageView replyAuthorFollow = (ImageView)replyLayout.findViewById(R.id.reply_author_follow);
            TextView replyContent = (TextView)replyLayout.findViewById(R.id.reply_content);

            // Dark mode is read through MelvodexApp.m's application context, not from the card's
            // activity. When it is on the plain drawables are used, otherwise the _dark variants.
            boolean dark = SettingsUtil.isDarkMode(MelvodexApp.m.getApplicationContext());
            feedTypePoint.setImageResource(dark ? R.drawable.topic_point : R.drawable.topic_point_dark);
            cardTagIcon.setImageResource(dark ? R.drawable.cardview_followingicon : R.drawable.cardview_followingicon_dark);
            redirectIcon.setImageResource(dark ? R.drawable.topic_redirect : R.drawable.topic_redirect_dark);
            lockIcon.setImageResource(dark ? R.drawable.topic_locked : R.drawable.topic_locked_dark);
            waitIcon.setImageResource(dark ? R.drawable.topic_wait : R.drawable.topic_wait_dark);
            stickIcon.setImageResource(dark ? R.drawable.topic_sticky : R.drawable.topic_sticky_dark);
            annIcon.setImageResource(dark ? R.drawable.topic_ann : R.drawable.topic_ann_dark);

            recommendTagMoreAction.setImageResource(dark ? R.drawable.more_action_icon : R.drawable.more_action_icon_dark);
            moreActionIcon.setImageResource(dark ? R.drawable.more_action_icon : R.drawable.more_action_icon_dark);
            markReadIcon.setImageResource(dark ? R.drawable.more_action_icon : R.drawable.more_action_icon_dark);

            replyPoint.setImageResource(dark ? R.drawable.topic_point : R.drawable.topic_point_dark);
            subforumPoint.setImageResource(dark ? R.drawable.topic_point : R.drawable.topic_point_dark);
            viewPoint.setImageResource(dark ? R.drawable.topic_point : R.drawable.topic_point_dark);
            point.setImageResource(dark ? R.drawable.topic_point : R.drawable.topic_point_dark);
            replyAuthorPoint.setImageResource(dark ? R.drawable.topic_point : R.drawable.topic_point_dark);
            // Inside a BaseForumActivity both author names use the ThemeColors accent color;
            // elsewhere AppUtils applies the text color.
            if (activity instanceof BaseForumActivity) {
                nameView.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getAccentColor((BaseForumActivity) activity));
                replyAuthorName.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getAccentColor((BaseForumActivity) activity));
            } else {
                AppUtils.applyTextColor(activity, nameView);
                AppUtils.applyTextColor(activity, replyAuthorName);
            }
            AppUtils.applyThemeBackgroundColor(activity, unreadTag);
        }

        @Override
        public void onClick(View v) {
        }
    }



}
