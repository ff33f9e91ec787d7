/*
 * Binds one forum post into a recycled list row. The constructor looks up every child view once,
 * reads display settings from the hosting page and sends clicks on the row and its action views to
 * a shared callback. bindData is the per-row entry point: it sets the poll, header, deletion and
 * client-type state directly, then runs the bind* helpers in a fixed order inside one try block,
 * and finally sets the role and original-poster logos. Rendered content and attachment layouts are
 * built once, kept on the PostData, and moved into whichever row shows that post next. Icons are
 * loaded on first use and cached in fields of the holder, so later binds reuse them.
 */
package app.forum.viewholder;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.MelvodexApp;
import app.forum.follow.ThemeStyler;
import app.forum.home.BlogContentViewBuilder;
import app.forum.cache.AppUtils;
import app.post.data.AttachmentViewFactory;
import app.status.UserSession;
import app.text.StringHelper;
import app.ui.callback.BaseCallback;
import app.ui.callback.ViewActionListener;
import app.post.model.PostKinAwardStatus;
import app.post.model.PostVipAwardStatus;
import app.post.model.SortableItem;
import app.util.DateUtils;
import app.util.ErrorLogger;
import app.util.ForumPage;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.view.TKAvatarImageView;
import com.melvodex.postlib.R;
import com.melvodex.postlib.model.Attachment;
import com.melvodex.postlib.model.BBcodeUtil;
import com.melvodex.postlib.model.Poll;
import com.melvodex.postlib.model.PostData;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Holds views for a single post row; a RecyclerView reuses it for different posts, so every bind
 * step must reset whatever an earlier post may have changed.
 */
public class PostViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    /**
     * Receives forwarded clicks; onClick does nothing unless this object is a ViewActionListener.
     */
    public BaseCallback listener;
    /**
     * Paint flags of the author name as inflated, captured before any strike-through is added, so
     * bindData can restore them for a post that is not deleted.
     */
    public int authorPaintFlags;
    public int replyTimePaintFlags;
    public TextView replyTime, floorNumber, topicTitle;
    public View topDivider;
    public TKAvatarImageView avatarView;
    public TextView authorName;
    public TextView editReason;
    public LinearLayout contentLayout, attachLayout;
    public ImageView onlineStatus, approveIcon, melvodexIcon, vipIcon, postClientType;
    public ImageView pollIcon;
    public TextView pollTitle;
    public View pollDivider, arrowIcon, vipLhView, vipPlusView, pollArea;
    public View quoteActionPoint;
    public TextView quoteIcon;
    public View likeActionPoint;
    public TextView likeAction;
    public Drawable likeDrawable;
    public View likeCountPoint;
    public TextView likeCount;
    public Drawable likedDrawable;
    public View thankActionPoint;
    public TextView thankAction;
    public Drawable thankDrawable;
    public View thankCountPoint;
    public TextView thankCount;
    public Drawable thankedDrawable;
    public View giftActionPoint, awardCountPoint;
    public TextView giftAction, awardCountText;
    public Drawable awardDrawable;
    public Drawable awardHighlightDrawable;
    public View moderateAction;
    public View moderatorLogo;
    public View adminLogo;
    public View opLogo;

    /**
     * The item view's context cast to ForumPage; it supplies the forum config used as the Context
     * for resources, colours and date formatting.
     */
    public ForumPage activity;
    /**
     * Session user id read once at construction; bindAwards compares it with the auid of the user
     * passed in.
     */
    public int currentUserId;
    /**
     * Dark mode, avatar display and relative-time settings are read once per holder, so a setting
     * change only affects rows whose holders are created after it.
     */
    public boolean darkMode;
    public boolean showAvatar;
    public boolean useRelativeTime;

    public PostViewHolder(View itemView, BaseCallback callback) {
        super(itemView);
        // The cast throws ClassCastException if the row is inflated with a context that is not a
        // ForumPage.
        activity = (ForumPage) itemView.getContext();
        listener = callback;
        topDivider = itemView.findViewById(R.id.top_divider);
        avatarView = itemView.findViewById(R.id.icon_lay);
        authorName = itemView.findViewById(R.id.post_author_name);
        replyTime = itemView.findViewById(com.melvodex.iap.R.id.post_reply_time);
        floorNumber = itemView.findViewById(R.id.post_reply_floornumber);
        topicTitle = itemView.findViewById(R.id.topic_title);
        contentLayout = itemView.findViewById(R.id.post_content);
        attachLayout = itemView.findViewById(R.id.post_attach);
        onlineStatus = itemView.findViewById(R.id.onlineStatus);
        approveIcon = itemView.findViewById(R.id.approve);

        // Read right after lookup, before any binding, so these hold the layout's own flags
        // without the strike-through bit.
        authorPaintFlags = authorName.getPaintFlags();
        replyTimePaintFlags = replyTime.getPaintFlags();

        editReason = itemView.findViewById(R.id.edit_reason);
        melvodexIcon = itemView.findViewById(R.id.melvodex_icon);
        quoteIcon = itemView.findViewById(R.id.quote_icon);
        quoteActionPoint = itemView.findViewById(R.id.quote_action_point);
        likeAction = itemView.findViewById(R.id.like_action);
        likeActionPoint = itemView.findViewById(R.id.like_action_point);
        likeCount = itemView.findViewById(R.id.like_count);
        likeCountPoint = itemView.findViewById(R.id.like_count_point);
        thankAction = itemView.findViewById(R.id.thankuser_action);
        thankActionPoint = itemView.findViewById(R.id.thank_action_point);
        thankCount = itemView.findViewById(R.id.thank_count);
        thankCountPoint = itemView.findViewById(R.id.thank_count_point);
        giftAction = itemView.findViewById(R.id.giftAction);
        giftActionPoint = itemView.findViewById(R.id.giftActionPoint);
        awardCountText = itemView.findViewById(R.id.award_count_text);
        awardCountPoint = itemView.findViewById(R.id.award_count_point);
        moderateAction = itemView.findViewById(R.id.moderate_action);
        vipIcon = itemView.findViewById(R.id.vip_icon);
        moderatorLogo = itemView.findViewById(R.id.moderator_logo);
        adminLogo = itemView.findViewById(R.id.admin_logo);
        opLogo = itemView.findViewById(R.id.op_logo);
        postClientType = itemView.findViewById(R.id.post_client_type);
        pollTitle = itemView.findViewById(R.id.tv_poll_title);
        pollIcon = itemView.findViewById(R.id.iv_poll);
        pollDivider = itemView.findViewById(R.id.poll_divider);
        arrowIcon = itemView.findViewById(R.id.iv_arrow);
        vipLhView = itemView.findViewById(R.id.vip_lh);
        vipPlusView = itemView.findViewById(R.id.vip_plus);
        pollArea = itemView.findViewById(R.id.poll_area);

        // Starting visibility only; bindActions sets the final state of the quote and like views
        // on every bind.
        quoteIcon.setVisibility(View.VISIBLE);
        likeAction.setVisibility(View.GONE);

        // The forum config from the page is the source for all three display settings.
        darkMode = SettingsUtil.isDarkMode(activity.getForumConfig());
        showAvatar = SettingsUtil.isShowAvatar(activity.getForumConfig());
        useRelativeTime = DateUtils.isSmartTimeEnabled(activity.getForumConfig());

        StringHelper.setUpperCaseTextFromView(itemView, R.string.QuickAction_Quote, quoteIcon);
        likeAction.setText(activity.getForumConfig().getString(R.string.QuickAction_Like).toUpperCase());
        StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.text_gray_a8, likeAction);
        likeCount.setTextColor(ContextCompat.getColor(activity.getForumConfig(),com.melvodex.iap.R.color.text_gray_a8));
        thankAction.setText(activity.getForumConfig().getString(R.string.QuickAction_Thanks).toUpperCase());
        thankCount.setTextColor(ContextCompat.getColor(activity.getForumConfig(),com.melvodex.iap.R.color.text_gray_a8));
        quoteIcon.setTextColor(ContextCompat.getColor(activity.getForumConfig(),com.melvodex.iap.R.color.text_gray_a8));

        // The row itself and several children share this listener; onClick tells them apart by
        // view id, and the row falls to the default case.
        itemView.setOnClickListener(this);
        authorName.setOnClickListener(this);
        avatarView.setOnClickListener(this);

        likeAction.setOnClickListener(this);
        likeCount.setOnClickListener(this);
        likeActionPoint.setOnClickListener(this);
        likeCountPoint.setOnClickListener(this);
        quoteIcon.setOnClickListener(this);
        likeAction.setOnClickListener(this);
        thankAction.setOnClickListener(this);
        thankCount.setOnClickListener(this);
        thankActionPoint.setOnClickListener(this);
        moderateAction.setOnClickListener(this);
        giftAction.setOnClickListener(this);
        giftAction.setOnClickListener(this);
        awardCountText.setOnClickListener(this);
        awardCountPoint.setOnClickListener(this);
        pollArea.setOnClickListener(this);
        pollIcon.setOnClickListener(this);
        pollTitle.setOnClickListener(this);
        pollDivider.setOnClickListener(this);

        itemView.setTag("preventautoscroll");

        // Taken from the global UserSession at creation, not at bind time.
        currentUserId = UserSession.getSession().getUid();
    }

    /**
     * Fills the row for one post; postFloorNumber 1 marks the opening post, which alone shows the
     * topic title and poll, and postPosition is passed on to the content builder.
     */
    public void bindData(PostData postData, int postPosition, int postFloorNumber, Topic topic,
                         ForumStatus forumStatus, UserBean currentUser, boolean isBlogDetail,
                         PostKinAwardStatus post_award, PostKinAwardStatus kin_award, boolean isSupportPhpAwardGift, PostVipAwardStatus vip_plus_award) {
        // The poll block is shown only for floor 1 when the topic carries a poll; every other row
        // hides it, so a recycled first-post row does not keep its poll.
        if (postFloorNumber == 1 && null != topic.getPoll()) {
            // The creation timestamp is parsed from text as whole seconds; a non-numeric value
            // throws here, before the guarded helper calls below.
            long createTime = Long.valueOf(topic.getCreateTimestamp());
            Poll poll = topic.getPoll();
            List<String> voters = poll.getMyVotesList();
            boolean isExpired = false;
            // A poll length above zero is a lifetime in seconds from creation; for example,
            // created at 1000 with length 3600 it counts as expired once the current time in
            // seconds reaches 4600. A length of zero or less never expires.
            if (poll.getLength() > 0 && new Date().getTime() / 1000 >= (createTime + poll.getLength())) {
                isExpired = true;
            }
            // The grey icon means no vote can be cast: the poll has expired, or the user already
            // has votes and revoting is off. Otherwise the blue icon is shown.
            if (isExpired || (!poll.isCanRevoting() && AppUtils.isCollectionNotEmpty(voters))) {
                pollIcon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.poll);
            }else {
                pollIcon.setImageResource(R.drawable.poll_blue);
            }
            pollDivider.setVisibility(View.VISIBLE);
            pollArea.setVisibility(View.VISIBLE);
            pollTitle.setText(poll.getTitle());
        }else {
            pollDivider.setVisibility(View.GONE);
            pollArea.setVisibility(View.GONE);
        }
        topDivider.setVisibility(View.VISIBLE);
        // Both containers are emptied before this post's layouts are attached, so content from the
        // post this holder showed before does not stay in the row.
        contentLayout.removeAllViews();
        attachLayout.removeAllViews();
        // Deleted posts get grey text with a strike-through bit added to the current flags; other
        // posts get back the flags saved at construction, which clears a strike-through left by an
        // earlier deleted post.
        if (postData.deleted) {
            authorName.setTextColor(Color.GRAY);
            replyTime.setTextColor(Color.GRAY);
            authorName.setPaintFlags(authorName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            replyTime.setPaintFlags(replyTime.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            authorName.setPaintFlags(authorPaintFlags);
            replyTime.setPaintFlags(replyTimePaintFlags);
        }
        authorName.setText(postData.author.getForumUserDisplayNameOrUserName());

        String clientType = postData.clientType;
        // Only the values web, app and mobile show a client icon; null, empty or any other value
        // hides it.
        boolean clientTypeOk = StringUtils.isNotEmpty(clientType)
                && (clientType.equals("web")
                || clientType.equals("app")
                || clientType.equals("mobile"));
        if (clientTypeOk) {
            postClientType.setVisibility(View.VISIBLE);
            postClientType.setImageResource( postData.clientType.equals("web") ? R.drawable.post_client_desktop :
                    postData.clientType.equals("app") ? R.drawable.post_client_app :
                            postData.clientType.equals("mobile") ? R.drawable.post_client_mobile : 0 );
        } else {
            postClientType.setVisibility(View.GONE);
        }

        // The author name colour depends on darkMode: the theme accent colour in one case, a fixed
        // colour resource in the other.
        authorName.setTextColor(darkMode ? ThemeColors.ThemeColorsHolder.INSTANCE.getAccentColor(activity) :ContextCompat.getColor(activity.getForumConfig(),com.melvodex.iap.R.color.group_post_author_text_color_dark));
        // Posts not yet approved show a waiting icon whose drawable also depends on darkMode.
        if (postData.isApproved) {
            approveIcon.setVisibility(View.GONE);
        } else {
            approveIcon.setVisibility(View.VISIBLE);
            approveIcon.setImageResource(darkMode ? com.melvodex.iap.R.drawable.topic_wait :com.melvodex.iap.R.drawable.topic_wait_dark);
        }
        // For example, floor 3 shows "#3".
        floorNumber.setText("#" + postFloorNumber);
        if (postFloorNumber == 1) {
            topicTitle.setVisibility(View.VISIBLE);
            topicTitle.setText(topic.getTitle());
        } else {
            topicTitle.setVisibility(View.GONE);
        }
        // A timestamp of 0 means no usable time, so the server's preformatted timeText is shown.
        // Otherwise the time is formatted as a date or a relative time, depending on the
        // smart-time setting.
        if (postData.timestamp != 0) {
            if (!useRelativeTime)
                replyTime.setText(DateUtils.formatTimestampDate(activity.getForumConfig(), postData.timestamp));
            else
                replyTime.setText(DateUtils.formatRelativeTime(activity.getForumConfig(), postData.timestamp));
        } else {
            replyTime.setText(postData.timeText);
        }
        // The helpers run in this order: bindContent sets the footer layout that bindAttachLayout
        // adds, and bindActions reads the gift and award visibility set by bindAwards. An
        // exception in any step is logged and skips the remaining steps, so those views keep what
        // the previous bind left.
        try {
            bindEditReason(postData);
            bindContent(forumStatus, postData, postPosition);
            bindAttachLayout(postData);
            bindBackground(isBlogDetail);
            bindAvatar(forumStatus, postData);
            // Badge visibility is decided by AppUtils from the currentUser argument.
            AppUtils.setUserBadgeVisibility(currentUser, melvodexIcon, vipLhView, vipIcon
                    , vipPlusView);
            bindAwards(forumStatus, currentUser, postData, post_award, kin_award
                    , isSupportPhpAwardGift, vip_plus_award);
            bindActions(forumStatus, postData, topic);
        }catch (Exception e) {
            ErrorLogger.logError(e);
        }

        // Only normal, mod and admin change the logos; any other role leaves both logos as an
        // earlier bind set them. A null role throws NullPointerException, as a string switch does,
        // outside the try block.
        switch (postData.authorRole) {
            case "normal":
                adminLogo.setVisibility(View.GONE);
                moderatorLogo.setVisibility(View.GONE);
                break;
            case "mod":
                moderatorLogo.setVisibility(View.VISIBLE);
                adminLogo.setVisibility(View.GONE);
                break;
            case "admin":
                moderatorLogo.setVisibility(View.GONE);
                adminLogo.setVisibility(View.VISIBLE);
                break;
        }

        // The OP logo shows when the author's display name equals either the topic author's
        // display name or username. When the post's name is null the logo keeps its earlier
        // visibility.
        if (topic != null) {
            String authorName = postData.author.getForumUserDisplayNameOrUserName();
            if (authorName != null) {
                if (authorName.equals(topic.getAuthorDisplayName())
                        || authorName.equals(topic.getAuthorName())) {
                    opLogo.setVisibility(View.VISIBLE);
                } else {
                    opLogo.setVisibility(View.GONE);
                }
            }
        } else {
            opLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Decides whether the gift button shows and computes the total award count from the post and
     * the three optional status objects; any of these may be null and is then skipped.
     */
    public final void bindAwards(ForumStatus forumStatus, UserBean currentUser, PostData postData
            , PostKinAwardStatus post_award, PostKinAwardStatus kin_award
            , boolean isSupportPhpAwardGift, PostVipAwardStatus vip_plus_award) {
        // The gift button needs all four: the passed user's auid differs from the session uid, the
        // post author's fuid differs from the forum user id (parsed to int, 0 when not a number),
        // the app is not isByo, and the forum session is logged in.
        if (currentUser.getAuid() != currentUserId
                && postData.author.getFuid() != AppUtils.toIntOrZero(forumStatus.getUserId())
                && !MelvodexApp.instance.isByo
                && forumStatus.isLogin()) {
            giftAction.setVisibility(View.VISIBLE);
        } else {
            giftAction.setVisibility(View.GONE);
        }
        // Sums award sources. For example, awardCount 2, a VIP count of 1, 3 kin payers and 4 post
        // payers with postAwardFlag 1 give 10; with any other flag value the post payers are left
        // out, giving 6.
        int postAward = postData.awardCount;
        boolean giftedByCurrentUser = postData.isGifted;
        if (vip_plus_award != null) {
            postAward += vip_plus_award.getCount();
            // A highlighted VIP award counts as gifted by the current user even when
            // postData.isGifted is false.
            if (vip_plus_award.getHighLight()) {
                giftedByCurrentUser = true;
            }
        }
        if (kin_award != null) {
            postAward += kin_award.getNumberOfPayer();
        }
        if (postData.postAwardFlag == 1 && post_award != null) {
            postAward += post_award.getNumberOfPayer();
        }
        // The gifted state turns both the count and the button blue and sets the label to gifted;
        // otherwise both are grey with the gift label. This is set even when the views are hidden,
        // so they are correct once shown.
        if (giftedByCurrentUser) {
            StringHelper.setTextColorFromViewContext(
                    itemView, com.melvodex.iap.R.color.theme_light_blue_2092f2, awardCountText);
            StringHelper.setTextColorFromViewContext(
                    itemView, com.melvodex.iap.R.color.theme_light_blue_2092f2, giftAction);
            giftAction.setText(com.melvodex.iap.R.string.gifted);
        } else {
            awardCountText.setTextColor(ContextCompat.getColor(activity.getForumConfig(),com.melvodex.iap.R.color.text_gray_a8));
            giftAction.setTextColor(ContextCompat.getColor(activity.getForumConfig(),com.melvodex.iap.R.color.text_gray_a8));
            giftAction.setText(com.melvodex.iap.R.string.gift);
        }
        // The count shows only when the total is above zero and the app is not isByo; a total of 0
        // hides it.
        if (postAward > 0 && !MelvodexApp.instance.isByo) {
            awardCountText.setVisibility(View.VISIBLE);
            awardCountText.setText(String.valueOf(postAward));
            Drawable awardIcon;
            if (giftedByCurrentUser) {
                // Each icon variant is loaded once per holder; setCompoundDrawables draws with the
                // drawable's current bounds, which is why bounds are set before caching.
                if (awardHighlightDrawable == null) {
                    awardHighlightDrawable = AppUtils.getDrawable(itemView.getContext(), R.drawable.post_award_highlight_icon);
                    setDrawableBounds(awardHighlightDrawable);
                }
                awardIcon = awardHighlightDrawable;
            } else {
                if (awardDrawable == null) {
                    awardDrawable = AppUtils.getDrawable(itemView.getContext(), R.drawable.post_award_icon);
                    setDrawableBounds(awardDrawable);
                }
                awardIcon = awardDrawable;
            }
            awardCountText.setCompoundDrawables(awardIcon, null, null, null);
        } else {
            awardCountText.setVisibility(View.GONE);
        }
    }

    /**
     * Loads and caches the like icon on first use with bounds set; later calls return the same
     * instance.
     */
    public final Drawable getLikeDrawable() {
        if (likeDrawable == null) {
            likeDrawable = AppUtils.getDrawable(itemView.getContext(), R.drawable.thread_like);
            setDrawableBounds(likeDrawable);
        }
        return likeDrawable;
    }

    /**
     * Same caching as getLikeDrawable, for the icon shown when the post is liked.
     */
    public final Drawable getLikedDrawable() {
        if (likedDrawable == null) {
            likedDrawable = AppUtils.getDrawable(itemView.getContext(), R.drawable.thread_liked);
            setDrawableBounds(likedDrawable);
        }
        return likedDrawable;
    }

    /**
     * Same caching, for the icon shown when the post is not thanked.
     */
    public final Drawable getThankDrawable() {
        if (thankDrawable == null) {
            thankDrawable = AppUtils.getDrawable(itemView.getContext(), R.drawable.thread_thank);
            setDrawableBounds(thankDrawable);
        }
        return thankDrawable;
    }

    /**
     * Moves the post's cached attachment footer into this row. A view can have only one parent, so
     * it is removed from the row that showed it before; that parent is cast to LinearLayout. A
     * missing or empty footer adds nothing.
     */
    public final void bindAttachLayout(PostData item) {
        if (null != item.footerLayout && item.footerLayout.getChildCount() > 0) {
            if (item.footerLayout.getParent() != null) {
                ((LinearLayout) item.footerLayout.getParent()).removeView(item.footerLayout);
                attachLayout.addView(item.footerLayout);
            } else {
                attachLayout.addView(item.footerLayout);
            }
        }
    }

    /**
     * Builds the post's content layout once and caches it on the PostData; later binds, in this or
     * another holder, reuse that layout and only move it into this row's container.
     */
    public final void bindContent(ForumStatus forumStatus, PostData postInterface, int position) {
        if (null == postInterface.postContentLayout) {
            postInterface.postContentLayout = new LinearLayout(activity.getForumConfig());
            postInterface.postContentLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            postInterface.postContentLayout.setOrientation(LinearLayout.VERTICAL);

            // One builder serves the whole content build, using the forum config and forumStatus
            // for every element view.
            BlogContentViewBuilder builder = new BlogContentViewBuilder(activity.getForumConfig(), forumStatus, true);

            //Create the BBcode element list if missing
            if (postInterface.bbElements == null) {
                // An absent element list becomes an empty one, so the builder gets a non-null list
                // and the post renders with no body views.
                postInterface.bbElements = new ArrayList<BBcodeUtil.BBElement>();
            }
            //Create Content View
            for (View temp : builder.buildViews(postInterface.bbElements, postInterface, position, false)) {
                // The builder may return null entries; these are skipped rather than added.
                if (null != temp) {
                    postInterface.postContentLayout.addView(temp);
                }
            }

            //Create Layout for Attachments
            if (!AppUtils.isEmptyList(postInterface.bottomAttachments)) {
                LinearLayout attachLayout = new LinearLayout(activity.getForumConfig());
                attachLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                attachLayout.setOrientation(LinearLayout.VERTICAL);
                for (Attachment attachment : postInterface.bottomAttachments) {
                    attachLayout.addView(AttachmentViewFactory.createView(activity.getForumConfig(), forumStatus, attachment, postInterface));
                }
                postInterface.footerLayout = attachLayout;
            }
        }

        // Detaches the cached layout from a previous row before adding it here, since adding a
        // view that still has a parent throws IllegalStateException.
        if (postInterface.postContentLayout.getParent() != null) {
            ((LinearLayout) postInterface.postContentLayout.getParent()).removeView(postInterface.postContentLayout);
            contentLayout.addView(postInterface.postContentLayout);
        } else {
            contentLayout.addView(postInterface.postContentLayout);
        }
        // The post's images and link cards (those that its link previews made since too) load as it is shown.
        for (SortableItem image : postInterface.imageBeansFinished) {
            // Called on every bind, not only the first, so images are loaded again each time the
            // post is shown.
            image.content.loadImage();
        }
    }

    /**
     * Blog detail rows take the themed background from ThemeStyler; other rows get a solid colour
     * chosen by darkMode.
     */
    public final void bindBackground(boolean isBlogDetail) {
        if (isBlogDetail) {
            ThemeStyler.setThemedBackground(activity.getForumConfig(), itemView);
        } else {
            if (darkMode) {
                itemView.setBackgroundColor(ContextCompat.getColor(activity.getForumConfig(),com.syledor.tapatalkpro.activity.R.color.white_f8f8f8));
            } else {
                itemView.setBackgroundColor(ContextCompat.getColor(activity.getForumConfig(),com.melvodex.iap.R.color.black_2nd_bg_dark_1c1c1f));
            }
        }
    }

    public final void bindEditReason(PostData postInterface) {
        // An editTime of 0 means the post was never edited, so the line is hidden.
        if (postInterface.editTime != 0) {
            // Builds the label, editor name and relative edit time; ": " and the reason follow
            // only when a reason is present, and a null reason adds nothing.
            String content = activity.getForumConfig().getResources().getString(R.string.edit_reason_last_edit_by) + postInterface.editUserName + " " + DateUtils.formatRelativeTime(activity.getForumConfig(), postInterface.editTime) + (postInterface.editReason == null ? "" : StringHelper.newBuilderFromString(": ").append(postInterface.editReason).toString());
            // The text goes inside small, italic, coloured HTML markup and is rendered by
            // Html.fromHtml, so any markup in the name or reason is parsed as HTML too.
            editReason.setText(Html.fromHtml(StringHelper.newBuilderFromString("<small><i><font color=\"")
                    .append(activity.getForumConfig().getResources().getColor(com.melvodex.iap.R.color.forum_title_color))
                    .append("\">")
                    .append(content)
                    .append("</font><i></small>").toString()));
            editReason.setVisibility(View.VISIBLE);
        } else {
            editReason.setVisibility(View.GONE);
        }
    }

    /**
     * Uses the drawable's intrinsic size as its bounds, which compound drawables need before they
     * are drawn.
     */
    public final void setDrawableBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
    }
    
    /**
     * Sets visibility, text, colour and icons of the quote, like, thank and moderate actions, then
     * places the separator dots between whichever items ended up visible.
     */
    public final void bindActions(ForumStatus forumStatus, PostData postInterface, Topic topic) {
        // Quote needs a logged-in session, or guest replies enabled together with a topic that
        // accepts replies. Even then it is hidden when topic.isAnn() and forumStatus.isVB() are
        // both true.
        if (forumStatus.isLogin() || (forumStatus.isEnableGuestReplyPost() && topic.isCanReply())) {
            if (topic.isAnn() && forumStatus.isVB()) {
                quoteIcon.setVisibility(View.GONE);
                quoteActionPoint.setVisibility(View.GONE);
            } else {
                quoteIcon.setVisibility(View.VISIBLE);
                quoteActionPoint.setVisibility(View.VISIBLE);
            }
        } else {
            quoteIcon.setVisibility(View.GONE);
            quoteActionPoint.setVisibility(View.GONE);
        }
        // Guests see none of the like, thank, award or moderate items, and the method returns
        // before the separator pass; the gift button needs no change here because bindAwards
        // already hides it for guests.
        if (!forumStatus.isLogin()) {
            thankAction.setVisibility(View.GONE);
            thankActionPoint.setVisibility(View.GONE);
            thankCount.setVisibility(View.GONE);
            thankCountPoint.setVisibility(View.GONE);
            likeAction.setVisibility(View.GONE);
            likeActionPoint.setVisibility(View.GONE);
            likeCount.setVisibility(View.GONE);
            likeCountPoint.setVisibility(View.GONE);
            giftActionPoint.setVisibility(View.GONE);
            awardCountPoint.setVisibility(View.GONE);
            awardCountText.setVisibility(View.GONE);
            moderateAction.setVisibility(View.GONE);
            return;
        }
        // Two like sources: when the forum lists emotion types, state comes from the post's
        // emotion entries; otherwise from the post's canLike, liked and likeUsers fields.
        if (!AppUtils.isEmptyList(forumStatus.getEmotionTypes())) {
            // The like button is made visible only when the forum lists a like emotion.
            if (forumStatus.getEmotionTypes().contains("like")) {
                likeAction.setVisibility(View.VISIBLE);
            }

            ArrayList<PostData.EmotionData> likeData = postInterface.getEmotions();
            if (!AppUtils.isEmptyList(likeData)) {
                for (PostData.EmotionData emotion : likeData) {
                    // Only the entry named like is used; a highlighted entry means the current
                    // user has liked the post.
                    if ("like".equals(emotion.getEmotionName())) {
                        if (emotion.isHighLight()) {
                            StringHelper.setUpperCaseTextFromView(itemView, com.melvodex.iap.R.string.liked, likeAction);
                            likeCount.setCompoundDrawables(getLikedDrawable(), null, null, null);
                            StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.theme_light_blue_2092f2, likeAction);
                            StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.theme_light_blue_2092f2, likeCount);
                            // A post that cannot be unliked hides the button once liked, leaving
                            // only the count.
                            if (postInterface.cannotUnlike) {
                                likeAction.setVisibility(View.GONE);
                            }
                        } else {
                            StringHelper.setUpperCaseTextFromView(itemView, com.melvodex.iap.R.string.like, likeAction);
                            likeCount.setCompoundDrawables(getLikeDrawable(), null, null, null);
                            StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.text_gray_a8, likeAction);
                            StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.text_gray_a8, likeCount);
                        }

                        // The count shows the emotion's own count and is hidden at 0.
                        if (emotion.getCount() > 0) {
                            likeCount.setVisibility(View.VISIBLE);
                            likeCount.setText(String.valueOf(emotion.getCount()));
                        } else {
                            likeCount.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } else {
            // Without emotion types the button shows when the user can like the post or already
            // has; liked switches the text, icon and colour to the blue liked state.
            if (postInterface.canLike || postInterface.liked) {
                likeAction.setVisibility(View.VISIBLE);
                if (postInterface.liked) {
                    StringHelper.setUpperCaseTextFromView(itemView, com.melvodex.iap.R.string.liked, likeAction);
                    likeCount.setCompoundDrawables(getLikedDrawable(), null, null, null);
                    StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.theme_light_blue_2092f2, likeAction);
                    StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.theme_light_blue_2092f2, likeCount);
                    if (postInterface.cannotUnlike) {
                        likeAction.setVisibility(View.GONE);
                    }
                } else {
                    StringHelper.setUpperCaseTextFromView(itemView, com.melvodex.iap.R.string.like, likeAction);
                    likeCount.setCompoundDrawables(getLikeDrawable(), null, null, null);
                    StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.text_gray_a8, likeAction);
                    StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.text_gray_a8, likeCount);
                }
            } else {
                // The icon is still set while the button is hidden, so a visible count has the
                // plain like icon.
                likeCount.setCompoundDrawables(getLikeDrawable(), null, null, null);
                likeAction.setVisibility(View.GONE);
            }
            // The count is the size of the like user list; for example, three users show "3", and
            // an empty list hides it.
            if (postInterface.getLikeUsers().size() > 0) {
                likeCount.setVisibility(View.VISIBLE);
                likeCount.setText(String.valueOf(postInterface.getLikeUsers().size()));
            } else {
                likeCount.setVisibility(View.GONE);
            }
        }
        // Thank shows when the user can thank or already has; a thanked post gets the blue label
        // and the thanked icon, which is loaded and cached on first use.
        if (postInterface.canThank || postInterface.isThanked) {
            thankAction.setVisibility(View.VISIBLE);
            if (postInterface.isThanked) {
                thankAction.setText(com.melvodex.iap.R.string.thanked);
                StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.theme_light_blue_2092f2, thankAction);
                StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.theme_light_blue_2092f2, thankCount);
                if (thankedDrawable == null) {
                    thankedDrawable = AppUtils.getDrawable(itemView.getContext(), R.drawable.thread_thanked);
                    setDrawableBounds(thankedDrawable);
                }
                thankCount.setCompoundDrawables(thankedDrawable, null, null, null);
            } else {
                thankAction.setText(com.melvodex.iap.R.string.thank);
                StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.text_gray_a8, thankAction);
                StringHelper.setTextColorFromViewContext(itemView, com.melvodex.iap.R.color.text_gray_a8, thankCount);
                thankCount.setCompoundDrawables(getThankDrawable(), null, null, null);
            }
        } else {
            thankAction.setVisibility(View.GONE);
            // The icon is set even when the button is hidden, because the count may still show.
            thankCount.setCompoundDrawables(getThankDrawable(), null, null, null);
        }

        // The thank count is the size of the thank list, hidden when the list is empty.
        if (postInterface.getThankList().size() > 0) {
            thankCount.setVisibility(View.VISIBLE);
            thankCount.setText(String.valueOf(postInterface.getThankList().size()));
        } else {
            thankCount.setVisibility(View.GONE);
        }

        if (forumStatus.isLogin()) {
            // Moderate shows when the post can be moderated; or it can be edited and
            // forumStatus.isBB() is false; or it can be edited and neither the forum nor the post
            // grants moderation. For example, canEdit true, isBB true, forum moderation true and
            // post moderation false hide it.
            if ((postInterface.canEdit && !forumStatus.isCanModerate() && !postInterface.canModerate)
                    || (postInterface.canEdit && !forumStatus.isBB())
                    || postInterface.canModerate) {
                moderateAction.setVisibility(View.VISIBLE);
            } else {
                moderateAction.setVisibility(View.GONE);
            }
        } else {
            moderateAction.setVisibility(View.GONE);
        }

        //quote_action_point
        if (quoteIcon.getVisibility() == View.VISIBLE &&
                (likeAction.getVisibility() == View.VISIBLE
                        || likeCount.getVisibility() == View.VISIBLE
                        || thankAction.getVisibility() == View.VISIBLE
                        || thankCount.getVisibility() == View.VISIBLE
                        || giftAction.getVisibility() == View.VISIBLE
                        || awardCountText.getVisibility() == View.VISIBLE
                        || moderateAction.getVisibility() == View.VISIBLE)) {
            // A separator dot after an item shows only when that item and at least one item after
            // it are visible, so no dot trails the last visible item. The order is quote, like,
            // like count, thank, thank count, gift, award count, moderate, and each check below
            // follows this rule.
            quoteActionPoint.setVisibility(View.VISIBLE);
        } else {
            quoteActionPoint.setVisibility(View.GONE);
        }
        //like_action_point
        if (likeAction.getVisibility() == View.VISIBLE &&
                (likeCount.getVisibility() == View.VISIBLE
                        || thankAction.getVisibility() == View.VISIBLE
                        || thankCount.getVisibility() == View.VISIBLE
                        || giftAction.getVisibility() == View.VISIBLE
                        || awardCountText.getVisibility() == View.VISIBLE
                        || moderateAction.getVisibility() == View.VISIBLE)) {
            // The like dot follows the like button and needs a visible item from the like count
            // onward.
            likeActionPoint.setVisibility(View.VISIBLE);
        } else {
            likeActionPoint.setVisibility(View.GONE);
        }
        //like_count_point
        if (likeCount.getVisibility() == View.VISIBLE &&
                (thankAction.getVisibility() == View.VISIBLE
                        || thankCount.getVisibility() == View.VISIBLE
                        || giftAction.getVisibility() == View.VISIBLE
                        || awardCountText.getVisibility() == View.VISIBLE
                        || moderateAction.getVisibility() == View.VISIBLE)) {
            likeCountPoint.setVisibility(View.VISIBLE);
        } else {
            likeCountPoint.setVisibility(View.GONE);
        }
        //thank_action_point
        if (thankAction.getVisibility() == View.VISIBLE &&
                (thankCount.getVisibility() == View.VISIBLE
                        || giftAction.getVisibility() == View.VISIBLE
                        || awardCountText.getVisibility() == View.VISIBLE
                        || moderateAction.getVisibility() == View.VISIBLE)) {
            thankActionPoint.setVisibility(View.VISIBLE);
        } else {
            thankActionPoint.setVisibility(View.GONE);
        }
        // The thank count dot needs a visible gift button, award count or moderate action.
        if (thankCount.getVisibility() == View.VISIBLE &&
                (awardCountText.getVisibility() == View.VISIBLE
                        || giftAction.getVisibility() == View.VISIBLE
                        || moderateAction.getVisibility() == View.VISIBLE)) {
            thankCountPoint.setVisibility(View.VISIBLE);
        } else {
            thankCountPoint.setVisibility(View.GONE);
        }

        // The gift dot needs a visible award count or moderate action.
        if (giftAction.getVisibility() == View.VISIBLE &&
                (awardCountText.getVisibility() == View.VISIBLE
                        || moderateAction.getVisibility() == View.VISIBLE)) {
            giftActionPoint.setVisibility(View.VISIBLE);
        } else {
            giftActionPoint.setVisibility(View.GONE);
        }
        // Only the moderate action follows the award count, so this dot depends on it alone.
        if (awardCountText.getVisibility() == View.VISIBLE &&
                moderateAction.getVisibility() == View.VISIBLE) {
            awardCountPoint.setVisibility(View.VISIBLE);
        } else {
            awardCountPoint.setVisibility(View.GONE);
        }
    }

    /**
     * With avatars enabled, shows the avatar and the online dot for online authors, and loads the
     * image through AppUtils with a darkMode-dependent default; with avatars off, both are hidden.
     */
    public final void bindAvatar(ForumStatus forumStatus, PostData postInterface) {
        if (showAvatar) {
            avatarView.setVisibility(View.VISIBLE);
            if (postInterface.isOnline) {
                onlineStatus.setVisibility(View.VISIBLE);
            } else {
                onlineStatus.setVisibility(View.GONE);
            }
            // When ForumStatus.isTtgGuest matches the author's fuid, a fixed guest image is shown
            // and nothing is loaded.
            if (ForumStatus.isTtgGuest(forumStatus.melvodexForum, String.valueOf(postInterface.author.getFuid())) ) {
                avatarView.setImageResource(com.melvodex.iap.R.drawable.guest_avatar);
            } else {
                AppUtils.loadAvatar(forumStatus.getId(),
                        String.valueOf(postInterface.author.getFuid()), postInterface.author.getForumAvatarUrl(),
                        avatarView, darkMode ? com.melvodex.iap.R.drawable.default_avatar : com.melvodex.iap.R.drawable.default_avatar_dark);
            }
        } else {
            // The online dot sits on the avatar, so it is hidden along with it.
            avatarView.setVisibility(View.GONE);
            onlineStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards a click as a fixed code chosen by the view id, along with the clicked view and the
     * holder's adapter position; the position is RecyclerView.NO_POSITION when the holder is not
     * bound to an adapter item.
     */
    @Override
    public void onClick(View v) {
        if ((listener instanceof ViewActionListener) == false)
            return;

        switch (v.getId()) {
            // Views that share a case send the same code; for example, a click on the author name
            // or the avatar sends code 0.
            case R.id.post_author_name:
            case R.id.icon_lay:
                ((ViewActionListener) listener).onViewAction(0, v, getAdapterPosition());
                break;
            case R.id.like_action:
            case R.id.like_action_point:
                ((ViewActionListener) listener).onViewAction(1, v, getAdapterPosition());
                break;
            case R.id.like_count:
            case R.id.like_count_point:
                ((ViewActionListener) listener).onViewAction(5, v, getAdapterPosition());
                break;
            case R.id.quote_icon:
                ((ViewActionListener) listener).onViewAction(2, v, getAdapterPosition());
                break;
            case R.id.thankuser_action:
            case R.id.thank_action_point:
                ((ViewActionListener) listener).onViewAction(3, v, getAdapterPosition());
                break;
            case R.id.thank_count:
                ((ViewActionListener) listener).onViewAction(6, v, getAdapterPosition());
                break;
            case R.id.moderate_action:
                ((ViewActionListener) listener).onViewAction(13, v, getAdapterPosition());
                break;
            case R.id.giftActionPoint:
            case R.id.giftAction:
                ((ViewActionListener) listener).onViewAction(14, v, getAdapterPosition());
                break;
            case R.id.award_count_point:
            case R.id.award_count_text:
                ((ViewActionListener) listener).onViewAction(15, v, getAdapterPosition());
                break;
            // All poll views share one code, so clicking the icon, title, area or arrow has the
            // same effect.
            case R.id.iv_poll:
            case R.id.tv_poll_title:
            case R.id.poll_area:
            case R.id.iv_arrow:
                ((ViewActionListener) listener).onViewAction(9, v, getAdapterPosition());
                break;
            // The row itself and any other listened view not listed above, such as the poll
            // divider, send code 7.
            default:
                ((ViewActionListener) listener).onViewAction(7, v, getAdapterPosition());
                break;
        }
    }

}
