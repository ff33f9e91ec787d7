/*
 * Binds one feed topic into a card row of a RecyclerView list. The constructor inflates one of two
 * header layouts depending on isHome, always inflates the title/content stub, and inflates a photo
 * stub only for secondary view types; it then looks up views and wires click listeners that report
 * card actions. bindTopic is the per-row entry point: it sets the row margins, then fills the
 * avatar, mark-read icon, header title, time, title, content preview, unread marker, status row
 * (only on non-home holders) and image preview, in that order. The header title and the content
 * Spanned are built on the first bind and stored on the Topic, so later binds of the same Topic
 * reuse them. Image sizes come from dimensions read once in the constructor.
 */
package app.feed.card2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.settings.notify2.MainSettingsFragment;
import app.util.DateUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.UserAgent;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.imageloader.TKImageView;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;

import app.feed.card.CardActionListener;
import app.feed.card.FeedListAdapter;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.post.data.ListTagHandler;
import app.status.UserSession;
import app.text.StringHelper;
import app.ui.listener.EmojiImageGetter;
import app.util.ForumStatusCache2;
import app.util.HtmlUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ValueConverter;

import java.util.regex.Pattern;

public class TopicCardViewHolder extends RecyclerView.ViewHolder {

    public TKAvatarImageView avatarView;//user icon
    public TextView nameView;//user name
    public TextView timeView;//time
    public TextView forumNameView;
    public ImageView moreIcon;
    public ImageView markReadIcon;
    //header content home card views
    public ImageView viewPointIcon;
    public ImageView replyPointIcon;
    public ImageView prefixPointIcon;
    public ImageView statusPointIcon;
    public ImageView viewIcon;
    public TextView viewNumberView;
    public ImageView replyIcon;
    public TextView replyNumberView;
    public TextView prefixView;
    public ImageView lockIcon;
    public ImageView followIcon;
    public ImageView waitIcon;
    public ImageView redirectIcon;
    public ImageView stickIcon;
    public TextView subforumNameView;

    public TextView contentView;
    public TKImageView photoView;
    public TKImageView smallPhotoView;

    /**
     * Read once at construction, so a theme change only reaches holders created afterwards; it
     * picks the mark-read icon, default avatars and the preview text color.
     */
    public boolean isDarkTheme;
    public Context context;
    public View contentLayout;

    /**
     * Recomputed from settings on every loadAvatar call, so this initial value only matters before
     * the first bind.
     */
    public boolean showAvatar = true;
    public boolean showContent;
    /**
     * Screen width minus both horizontal margins, e.g. 1080 px wide with 48 px margins gives 984;
     * unlike getContentWidth it is not clamped at 0, which is why bindPreview checks it is
     * positive before dividing by it.
     */
    public int contentWidth;
    /**
     * Lower bound for the big photo height; imageMaxHeight is the matching upper bound, and
     * bindPreview clamps into this range.
     */
    public int imageHeight;
    public int imageMaxHeight;
    public boolean isHomeCard;
    /**
     * Starts false and is not set here; while it is false bindNewPostMarker always hides the
     * unread marker.
     */
    public boolean showUnread;
    public View unreadView;

    /**
     * Kept after inflate only as a reference; the inflated views are found through itemView.
     */
    public ViewStub headerStub;
    public ViewStub titleStub;
    public ViewStub photoStub;
    public NewTitleTextView titleView;

    /**
     * viewType picks the avatar click action and whether the photo stub is inflated; isHome picks
     * the header layout and therefore which header fields get non-null views.
     */
    public TopicCardViewHolder(final View itemView, final int viewType, boolean isHome, final CardActionListener listener) {
        super(itemView);
        context = itemView.getContext();
        contentLayout = itemView.findViewById(R.id.content_lay);
        isDarkTheme = SettingsUtil.isDarkMode(context);

        // getDimension returns pixels as a float; the casts truncate them to whole pixels.
        imageHeight = (int) context.getResources().getDimension(com.melvodex.iap.R.dimen.trending_topic_image_height);
        imageMaxHeight = (int) context.getResources().getDimension(com.melvodex.iap.R.dimen.trending_topic_image_max_height);
        contentWidth = (int) (context.getResources().getDisplayMetrics().widthPixels -
                context.getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin) * 2);

        isHomeCard = isHome;
        // With isHome true only the simple header is inflated, so markReadIcon and all status-row
        // fields stay null; bindTopic skips bindTopicStatus for such holders, and callers must not
        // pass showMarkRead true for them.
        if (isHomeCard) {
            //header view
            headerStub = (ViewStub) itemView.findViewById(R.id.card_layout_header_viewstub);
            headerStub.inflate();
            avatarView = itemView.findViewById(com.melvodex.iap.R.id.card_header_layout_icon);
            nameView = itemView.findViewById(com.melvodex.iap.R.id.card_header_layout_name);
            timeView = itemView.findViewById(com.melvodex.iap.R.id.card_header_layout_time);
            ImageView forumNamePointIcon = itemView.findViewById(com.melvodex.iap.R.id.card_header_layout_forumnamepoint);
            forumNameView = itemView.findViewById(com.melvodex.iap.R.id.card_header_layout_forumname);
            moreIcon = itemView.findViewById(com.melvodex.iap.R.id.card_header_layout_moreicon);
        } else {
            //home card header views
            headerStub = (ViewStub) itemView.findViewById(R.id.card_layout_header_homecard_viewstub);
            headerStub.inflate();
            avatarView = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_icon);
            nameView = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_name);
            timeView = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_time);
            moreIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_moreicon);
            markReadIcon = itemView.findViewById(com.melvodex.iap.R.id.markread_icon);
            // Chosen once here from the theme flag read above; it is not updated on later binds.
            markReadIcon.setImageResource(isDarkTheme ? R.drawable.cardview_markicon : R.drawable.cardview_markicon_dark);

            viewPointIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_viewpoint);
            replyPointIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_replypoint);
            prefixPointIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_prefixpoint);
            statusPointIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_statuspoint);
            viewIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_viewicon);
            viewNumberView = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_viewnumber);
            replyIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_replyicon);
            replyNumberView = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_reyplynumber);
            prefixView = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_prefix);
            lockIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_lockicon);
            followIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_followicon);
            waitIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_waiticon);
            redirectIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_redirecticon);
            stickIcon = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_stickicon);
            subforumNameView = itemView.findViewById(com.melvodex.iap.R.id.home_card_header_layout_subforumname);
        }
        // Looked up after the header stubs are inflated but independent of the branch taken;
        // bindNewPostMarker hides or shows it.
        unreadView = itemView.findViewById(R.id.card_title_content_layout_unreadview);
        moreIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition is read at click time rather than captured at construction,
                // so a recycled holder reports the row it currently shows.
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_MoreAction);
            }
        });

        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Primary view types report a click on the forum header icon, all others a click
                // on the user icon; loadAvatar may disable this view for guest users so the click
                // never fires.
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), FeedListAdapter.isPrimaryType(viewType) ?
                        CardActionName.DiscussionCard_ForumHeaderIconClickAction : CardActionName.DiscussionCard_UserHeaderIconClickAction);
            }
        });

        // Null on holders built with isHome true, because only the other header contains this
        // icon.
        if(markReadIcon != null) {
            markReadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_MarkRead);
                }
            });
        }
        //title content view
        titleStub = (ViewStub) itemView.findViewById(R.id.card_layout_title_content_viewstub);
        // Must be inflated before the title and content lookups below, which would otherwise
        // return null.
        titleStub.inflate();
        titleView = itemView.findViewById(com.melvodex.iap.R.id.card_title_content_layout_titleview);
        contentView = itemView.findViewById(com.melvodex.iap.R.id.card_title_content_layout_contentview);
        smallPhotoView = (TKImageView) itemView.findViewById(com.melvodex.iap.R.id.card_photo_layout_photoview_small);
        //photo view
        photoView = itemView.findViewById(com.melvodex.iap.R.id.card_photo_layout_photoview);

        // Secondary types get the photo layout and a 2-line content preview; other types get 4
        // lines, leaving more room for text.
        if (FeedListAdapter.isSecondaryType(viewType)) {
            photoStub = (ViewStub) itemView.findViewById(R.id.card_layout_photo_viewstub);
            photoStub.inflate();
            contentView.setMaxLines(2);
        } else {
            contentView.setMaxLines(4);
        }


        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.dispatchCardAction(listener, getAdapterPosition(), CardActionName.DiscussionCard_ItemClickAction);
            }
        });

        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            NetworkInfo info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (info != null) {
                boolean isWifi = info.isConnectedOrConnecting();
            }
            NetworkInfo info2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (info2 != null) {
                boolean isMobile = info2.isConnectedOrConnecting();
            }
        }
    }

    /**
     * topVisible and bottomVisible each add a 12-dimen margin on that side, so two adjacent cards
     * can share a gap without doubling it; a fresh LayoutParams is set each bind so values from a
     * recycled row never carry over.
     */
    public void bindTopic(Topic topic, int adapterPosition, boolean topVisible, boolean bottomVisible, boolean showMarkRead) {
        int offsetDimen = (int) context.getResources().getDimension(com.melvodex.iap.R.dimen.dimen_12);
        RecyclerView.LayoutParams p = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        p.setMargins(0, topVisible ? offsetDimen : 0, 0, bottomVisible ? offsetDimen : 0);
        contentLayout.setLayoutParams(p);
        //bind user icon
        bindAvatar(topic);

        //bind mark read icon
        if (showMarkRead) {
            // Shown only for topics with new posts; when showMarkRead is false the icon keeps
            // whatever visibility it already had.
            if (topic.getNewPost()) {
                markReadIcon.setVisibility(View.VISIBLE);
            } else {
                markReadIcon.setVisibility(View.GONE);
            }
        }
        //bind author headerTitle
        bindHeaderTitle(topic);

        //bind header time
        bindTime(topic);

        //bind topic title
        UserAgent.setTopicTitle(titleView, topic);

        //bind content preview
        bindContent(topic);

        //bind unread marker
        bindNewPostMarker(topic);

        //bind topic info
        if (!isHomeCard) {
            bindTopicStatus(topic);
        }
        //bind title style
        titleView.setTitleStyle(topic.isDeleted(), topic.getNewPost());


        // A Topic with preview metadata goes through bindPreview, which can choose the small or
        // large image; otherwise the plain topic image URL is loaded at the default height.
        if (SettingsUtil.isShowPhotoPreview(context)) {
            if (topic.getPreview() != null) {
                bindPreview(topic.getPreview());
            } else {
                loadPhoto(topic.getTopicImgUrl());
            }
        } else {
            photoView.setVisibility(View.GONE);
        }
    }

    public final int getSmallImageSize(Context context) {
        return (int) context.getResources().getDimension(com.melvodex.iap.R.dimen.small_image_size);
    }

    /**
     * Same value as the contentWidth field but recomputed on each call and clamped, so a margin
     * wider than the screen yields 0 instead of a negative width.
     */
    public final int getContentWidth(Context context) {
        float width = context.getResources().getDisplayMetrics().widthPixels -
                context.getResources().getDimension(com.melvodex.iap.R.dimen.activity_lone_horizontal_margin) * 2;
        if (width < 0) {
            return 0;
        }
        return (int) width;
    }

    /**
     * Fills the home-card status row; relies on the status views found only when the holder was
     * built with isHome false. Each group is shown or hidden explicitly so a recycled row cannot
     * keep icons from a previous topic.
     */
    public final void bindTopicStatus(Topic topic) {
        boolean showStatus = false;
        if (!StringUtils.isEmptyString(topic.getPrefix())) {
            // The prefix's point icon is tied to the subforum name: it is hidden whenever the
            // subforum name is hidden, even though the prefix text itself is shown.
            if (topic.shouldHideSubforum()) {
                prefixPointIcon.setVisibility(View.GONE);
            } else {
                prefixPointIcon.setVisibility(View.VISIBLE);
            }
            prefixView.setVisibility(View.VISIBLE);
            prefixView.setText(topic.getPrefix());
        } else {
            prefixPointIcon.setVisibility(View.GONE);
            prefixView.setVisibility(View.GONE);
        }
        // The view count gate uses the raw count, while the text shows the display form of the
        // number.
        if (topic.getViewCount() > 0) {
            viewPointIcon.setVisibility(View.VISIBLE);
            viewIcon.setVisibility(View.VISIBLE);
            viewNumberView.setVisibility(View.VISIBLE);
            viewNumberView.setText(String.valueOf(topic.getDisplayViewNumber()));
        } else {
            viewPointIcon.setVisibility(View.GONE);
            viewIcon.setVisibility(View.GONE);
            viewNumberView.setVisibility(View.GONE);
        }
        if (topic.getReplyCount() > 0) {
            replyPointIcon.setVisibility(View.VISIBLE);
            replyIcon.setVisibility(View.VISIBLE);
            replyNumberView.setVisibility(View.VISIBLE);
            replyNumberView.setText(String.valueOf(topic.getDisplayReplyNumber()));
        } else {
            replyPointIcon.setVisibility(View.GONE);
            replyIcon.setVisibility(View.GONE);
            replyNumberView.setVisibility(View.GONE);
        }
        if (topic.shouldHideSubforum()) {
            subforumNameView.setVisibility(View.GONE);
        } else {
            subforumNameView.setVisibility(View.VISIBLE);
            subforumNameView.setText(topic.getSubforumNameOrMelvodexForumName());
        }
        //follow
        if (topic.isSubscribe()) {
            followIcon.setVisibility(View.VISIBLE);
            showStatus = true;
        } else {
            followIcon.setVisibility(View.GONE);
        }
        //lock
        if (topic.isClosed()) {
            lockIcon.setVisibility(View.VISIBLE);
            showStatus = true;
        } else {
            lockIcon.setVisibility(View.GONE);
        }
        //approved:awaiting moderation
        if (!topic.isApproved()) {
            waitIcon.setVisibility(View.VISIBLE);
            showStatus = true;
        } else {
            waitIcon.setVisibility(View.GONE);
        }
        //redirect
        if (topic.isRedirect()) {
            redirectIcon.setVisibility(View.VISIBLE);
            showStatus = true;
        } else {
            redirectIcon.setVisibility(View.GONE);
        }
        //stick
        if (topic.isSticked()) {
            stickIcon.setVisibility(View.VISIBLE);
            showStatus = true;
        } else {
            stickIcon.setVisibility(View.GONE);
        }
        statusPointIcon.setVisibility(showStatus ? View.VISIBLE : View.GONE);
    }

    public final void bindNewPostMarker(Topic topic) {
        // Both the topic's home-card flag and this holder's showUnread must be true; otherwise the
        // marker is hidden and the remaining checks are skipped.
        if (!topic.isHomeCard() || !showUnread) {
            unreadView.setVisibility(View.GONE);
            return;
        }
        // Post search cards never show the marker even when they have new posts; the background
        // color is reapplied on each show to follow the current theme.
        if (showUnread && topic.getNewPost() && topic.isPostSearchCard() != true) {
            AppUtils.applyThemeBackgroundColor(itemView.getContext(), unreadView);
            unreadView.setVisibility(View.VISIBLE);
        } else {
            unreadView.setVisibility(View.GONE);
        }
    }

    /**
     * The isHomeCard parameter comes from the Topic and shadows the field, so it decides between
     * the forum logo and the user avatar independently of the header layout.
     */
    public final void loadAvatar(String type, String subforumUrl, String postUrl, boolean isHomeCard, String userId, String forumId) {
        String avatarUrl = "";
        int defAvatarId;
        // Only non-home trending feed types show the forum logo; everything else shows the
        // poster's avatar, each with its own theme-dependent fallback drawable.
        boolean isForumLogo = (!isHomeCard && ("trending".equals(type) || "trend_tags".equals(type)));
        if (isForumLogo) {
            avatarUrl = subforumUrl;
            defAvatarId = isDarkTheme ? com.melvodex.iap.R.drawable.melvodex_icon_gray : com.melvodex.iap.R.drawable.melvodex_icon_gray_dark;
        } else {
            avatarUrl = postUrl;
            defAvatarId = isDarkTheme ? com.melvodex.iap.R.drawable.default_square_avatar : com.melvodex.iap.R.drawable.default_square_avatar_dark;
        }
        //Bind avatar
        showAvatar = SettingsUtil.isShowAvatar(context);
        // Re-enabled on every bind because a previous guest topic in this recycled holder may have
        // disabled it.
        avatarView.setEnabled(true);
        if (showAvatar) {
            avatarView.setVisibility(View.VISIBLE);
            // The forum id string is parsed with a fallback of 0 to look up cached forum status;
            // when that forum reports this user id as a guest, a fixed guest image is shown and
            // the view is disabled so taps on it do nothing.
            if (ForumStatusCache2.SingletonHolder.INSTANCE.get(ValueConverter.toIntegerOrDefault(forumId, 0)) != null && ForumStatus.isTtgGuest(ForumStatusCache2.SingletonHolder.INSTANCE.get(ValueConverter.toIntegerOrDefault(forumId, 0)).melvodexForum, userId)) {
                avatarView.setImageResource(com.melvodex.iap.R.drawable.guest_avatar);
                avatarView.setEnabled(false);
            } else {
                if (isHomeCard && !showAvatar) {
                    avatarView.setImageResource(defAvatarId);
                } else {
                    avatarView.setCircle(true);
                    AppUtils.loadAvatar(ValueConverter.toIntegerOrDefault(forumId, 0), userId, avatarUrl,
                            avatarView, defAvatarId);
                }
            }
        } else {
            avatarView.setVisibility(View.GONE);
        }
    }

    public final void loadPhoto(String url) {
        // Resets the height that bindPreview may have changed on a recycled row back to the
        // default image height.
        if (photoView != null && photoView.getHeight() != imageHeight) {
            photoView.getLayoutParams().height = imageHeight;
        }
        if (photoView != null) {
            photoView.setVisibility(View.VISIBLE);
        }
        if (smallPhotoView != null) {
            smallPhotoView.setVisibility(View.GONE);
        }
        // photoView is always the target here, so any earlier small thumbnail is replaced by the
        // full-width layout.
        AppUtils.loadImage(url, photoView, 0);
    }

    public final void bindPreview(TopicPreviewInfoBean info) {
        // Returns without touching either image view when there is no origin URL, so views keep
        // their previous state.
        if (info == null || StringUtils.isEmptyString(info.getOriginUrl())) return;
        if (info != null && info.getOriginImgWidth() > 0 && info.getOriginImgHeight() > 0) {
            int imgWidth = info.getOriginImgWidth();
            int imgHeight = info.getOriginImgHeight();
            String imgUrl;
            // A large image (both sides at least 500 px) without the thumb flag is shown full
            // width from its origin URL; e.g. 800x600 with the thumb flag off qualifies, while
            // 400x900 does not and falls back to the thumbnail if one exists.
            boolean isPortrait = !info.isShowThumb() && (imgWidth >= 500 && imgHeight >= 500);
            if (isPortrait || StringUtils.isEmptyString(info.getThumbUrl())) {
                imgUrl = info.getOriginUrl();
            } else {
                imgUrl = info.getThumbUrl();
            }

            // Scales the height to the card width keeping aspect ratio, multiplying before
            // dividing to avoid losing precision: 600 * 984 / 800 = 738, then clamps into the
            // imageHeight to imageMaxHeight range. Without a positive contentWidth the raw image
            // height is clamped instead.
            int newHeight = imgHeight;
            if (contentWidth > 0) {
                newHeight = imgHeight * contentWidth / imgWidth;
            }
            if (newHeight < imageHeight) {
                newHeight = imageHeight;
            } else if (newHeight > imageMaxHeight) {
                newHeight = imageMaxHeight;
            }

            // Compares against the current measured height, and only changes the layout params
            // when they differ.
            if (photoView.getHeight() != newHeight) {
                photoView.getLayoutParams().height = newHeight;
            }
            if (isPortrait) {
                photoView.setVisibility(View.VISIBLE);
                smallPhotoView.setVisibility(View.GONE);
                AppUtils.loadImage(imgUrl, photoView, 0);
                // Full-width image mode gives title and content the whole content width.
                titleView.getLayoutParams().width = getContentWidth(context);
                contentView.getLayoutParams().width = getContentWidth(context);
            } else {
                photoView.setVisibility(View.GONE);
                smallPhotoView.setVisibility(View.VISIBLE);
                smallPhotoView.getLayoutParams().width = getSmallImageSize(context);
                smallPhotoView.getLayoutParams().height = getSmallImageSize(context);
                AppUtils.loadImage(imgUrl, smallPhotoView, 0);
                // The small-image mode narrows title and content by the thumbnail size plus 46 dp
                // so the text sits beside the thumbnail, e.g. 984 - 180 - 138 = 666 px at 3x
                // density with a 180 px thumbnail.
                titleView.getLayoutParams().width = getContentWidth(context) - getSmallImageSize(context) - AppUtils.dpToPx(context, 46);
                contentView.getLayoutParams().width = getContentWidth(context) - getSmallImageSize(context) - AppUtils.dpToPx(context, 46);
            }

        } else {
            // Without both image dimensions the aspect ratio is unknown, so the origin image is
            // loaded at the default height.
            loadPhoto(info.getOriginUrl());
        }
    }

    public final void bindContent(Topic topic) {
        showContent = MainSettingsFragment.isContentPreviewEnabled(context);
        // Hidden when the setting is off or the topic has no short content.
        if (showContent && !StringUtils.isEmptyString(topic.getShortContent())) {
            contentView.setVisibility(View.VISIBLE);
            Spanned spanned = topic.getTextSpanned();
            // A Spanned cached on the Topic by an earlier bind is reused, skipping the HTML
            // processing below.
            if (spanned != null) {
                contentView.setText(spanned);
            } else {
                EmojiImageGetter emojiGetter = new EmojiImageGetter(context);
                String colorBig = isDarkTheme? "6e6e6e" : "cccccc";

                // The escaped quote entity is turned into a plain double quote first;
                // version-specific rewriting runs only when the forum version is non-empty, then
                // the markup is normalized and finalized.
                String content = topic.getShortContent().replaceAll("&quot;", "\"");
                Pattern contentPattern = HtmlUtils.CONTENT_PATTERN;
                content = StringUtils.isNotEmpty(topic.getForumVersion())?HtmlUtils.applyVersion(content,topic.getForumVersion()):content;
                content = HtmlUtils.finalizeHtml(HtmlUtils.normalizeMarkup(content));
                // Writes the processed text back onto the Topic, so later reads of the short
                // content return this normalized form rather than the raw server text.
                topic.setShortContent(content);

                // Wrapped in a font tag carrying a theme-dependent color, then parsed with the
                // emoji image getter and the list tag handler; the result is cached on the Topic
                // for later binds.
                String oldContent = "<font size = 14 color = #" + colorBig + ">" + topic.getShortContent() + "</font>";
                spanned = Html.fromHtml(oldContent, emojiGetter, new ListTagHandler());
                topic.setTextSpanned(spanned);
                contentView.setText(spanned);
            }
        } else {
            contentView.setVisibility(View.GONE);
        }
    }

    public final void bindAvatar(Topic topic) {
        String subforumIconUrl = topic.getForumLogoUrl();
        String postIconUrl = "";
        String AuID = "";
        // Like and thank feeds credit the following user; otherwise the first reply's author is
        // used when there are replies, else the topic author. bindHeaderTitle picks the name with
        // the same rules, so avatar and name match.
        if("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())){
            postIconUrl = topic.getFollowUserAvatar();
            AuID = topic.getFollowUserId();
        }else {
            if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                postIconUrl = topic.getReplyList().get(0).getUserIconUrl();
                AuID = topic.getReplyList().get(0).getUserId();
            } else {
                postIconUrl = topic.getIconUrl();
                AuID = topic.getAuthorId();
            }
        }
        String type = topic.getFeedType();
        boolean isHome = topic.isHomeCard();
        String forumId = topic.getMelvodexForumId();
        loadAvatar(type, subforumIconUrl, postIconUrl, isHome, AuID, forumId);
    }

    public final void bindHeaderTitle(Topic topic) {
        String type = topic.getFeedType();
        Spanned headerTitle = topic.getHeaderTitle();
        String userName = "";
        if("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())){
            userName = topic.getFollowUserName();
        }else {
            if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                userName = topic.getReplyList().get(0).getUserName();
            } else {
                userName = topic.getDisplayUsername();
            }
        }

        // The overflow menu is hidden whenever the card belongs to the signed-in user: same
        // Melvodex account id, same forum user name as the author when there are no replies, or
        // the first reply written by the current user.
        boolean isValid = UserSession.getInstance().getAuid() == topic.getTtAuid()? false:true;
        if (AppUtils.isEmptyList(topic.getReplyList()) && topic.getMelvodexForum() != null) {
            if (topic.getMelvodexForum().getUserName() != null && topic.getMelvodexForum().getUserName().equals(topic.getAuthorName()))
                isValid = false;
        }

        // A first reply is treated as the current user's when its account id matches the session,
        // or when its user name or user id matches the forum account attached to the topic.
        if (AppUtils.isCollectionNotEmpty(topic.getReplyList()) && (topic.getReplyList().get(0).getAuId() == UserSession.getInstance().getAuid()
                || topic.getMelvodexForum() != null && (topic.getReplyList().get(0).getUserName().equals(topic.getMelvodexForum().getUserName())
                || topic.getReplyList().get(0).getUserId().equals(topic.getMelvodexForum().getUserId())))) {
            isValid = false;
        }

        if (isValid) {
            moreIcon.setVisibility(View.VISIBLE);
        } else {
            moreIcon.setVisibility(View.GONE);
        }

        // Built only once per Topic and cached on it; changing any of the inputs after the first
        // bind has no effect until the cached title is cleared.
        if (headerTitle == null) {
            String actionText = "";
            // The action text depends on the feed type; types not listed here get an empty suffix
            // so only the name is shown.
            if("like_post".equals(topic.getFeedType()) || "thank_post".equals(topic.getFeedType())){
                actionText = StringHelper.newBuilderFromString(" ").append(context.getString(com.melvodex.iap.R.string.liked_this_post)).toString();
            }else {
                if ("follows_tt_topic".equals(type) || "follows_feed".equals(type)) {
                    if (topic.getReplyList() != null && topic.getReplyList().size() > 0) {
                        // In lite mode the "post in" suffix is dropped; otherwise it is the string
                        // followed directly by the subforum or forum name.
                        actionText = topic.isLiteMode() ? "" : context.getString(com.melvodex.iap.R.string.post_in) + topic.getSubforumNameOrMelvodexForumName();
                    } else {
                        actionText = StringHelper.newBuilderFromString(" ").append(context.getString(com.melvodex.iap.R.string.started_a_new_topic).toLowerCase()).toString();
                    }
                } else if ("subscribe_forum".equals(type)) {
                    actionText = topic.isLiteMode() ? "" : context.getString(com.melvodex.iap.R.string.post_in) + topic.getSubforumNameOrMelvodexForumName();
                } else if ("subscribe_topic".equals(type)) {
                    actionText =StringHelper.newBuilderFromString(" ").append(context.getString(com.melvodex.iap.R.string.replied_to_a_post)).toString();
                }
            }
            // Only the user name is HTML-escaped before wrapping; the action text is inserted as
            // markup. The last argument differs between name and suffix.
            String prefix = AppUtils.wrapWithThemeFontColor(context, Html.escapeHtml(userName), com.melvodex.iap.R.color.text_black_3b, com.melvodex.iap.R.color.text_white, true);
            String suffix = AppUtils.wrapWithThemeFontColor(context, actionText, com.melvodex.iap.R.color.text_black_3b, com.melvodex.iap.R.color.text_white, false);
            headerTitle = Html.fromHtml(prefix + suffix);
            topic.setHeaderTitle(headerTitle);
        }

        nameView.setText(headerTitle);
    }

    public final void bindTime(Topic topic) {
        String time = "";
        // A non-zero timestamp wins; otherwise the last reply time is converted to Unix seconds.
        // The smart-time setting picks relative or absolute formatting in both cases.
        if (topic.getTimeStamp() != 0) {
            if (DateUtils.isSmartTimeEnabled(context))
                time = AppUtils.formatRelativeTime(context, topic.getTimeStamp());
            else
                time = AppUtils.formatDateTime(context, topic.getTimeStamp());
        } else if (topic.getLastReplyTime() != null) {
            if (!DateUtils.isSmartTimeEnabled(context))
                time = AppUtils.formatDateTime(context, DateUtils.toUnixSeconds(topic.getLastReplyTime()));
            else
                time = AppUtils.formatRelativeTime(context, DateUtils.toUnixSeconds(topic.getLastReplyTime()));
        }
        // Set even when neither time is available, so the empty string clears text left over from
        // a recycled row.
        timeView.setText(time);
    }
}
