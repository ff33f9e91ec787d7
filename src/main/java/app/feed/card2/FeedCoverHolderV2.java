/*
 * Binds the cover card shown at the top of a forum feed. The constructor finds every view once and
 * gives all action buttons one shared CardActionClickListener, which learns the action from each
 * button's tag. bind fills the text and logo, chooses the visible actions from login, owner or
 * admin role, guest access, cache and group state, and then styles backgrounds and text colours,
 * with a header image forcing the dark look. Button visibility must be settled before the styling
 * steps, because those steps read it back.
 */
package app.feed.card2;

import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.melvodex.base.forum.ForumStatus;

import app.feed.card.CardActionListener;
import app.forum.cache.ForumCache;
import app.forum.follow.ThemeStyler;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.forum.cache.AppUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;

/**
 * Header card for a forum feed: shows name, host, description and logo, and picks which of follow,
 * join, login/register or manage to offer from the login, guest and cache state.
 */
public class FeedCoverHolderV2 extends RecyclerView.ViewHolder {

    public CardActionListener actionListener;
    public ImageView bgImage;
    public View bgMask;
    public ImageView logoImage;
    public TextView nameText;
    public TextView hostText;
    public TextView descriptionText;
    public ViewGroup actionLayout;
    public TextView followButton;
    public TextView joinButton;
    public ViewGroup signLayout;
    public TextView loginButton;
    public TextView registerButton;
    public TextView manageButton;
    public LinearLayout memberOnlyLayout;
    public TextView titleText;
    public ConstraintLayout welcomeLayout;
    public ImageView moreIcon;

    public FeedCoverHolderV2(View itemView, CardActionListener actionListener) {
        super(itemView);
        this.actionListener = actionListener;
        // Views are looked up once here and reused on every bind.
        bgImage = itemView.findViewById(R.id.forumfeed_bg);
        bgMask = itemView.findViewById(R.id.forumfeed_bg_mask);
        LinearLayout infoLayout = itemView.findViewById(R.id.forumfeed_info_layout);
        logoImage = itemView.findViewById(R.id.forumfeed_logo);
        nameText = itemView.findViewById(R.id.forumfeed_name);
        hostText = itemView.findViewById(R.id.forumfeed_host);
        descriptionText = itemView.findViewById(R.id.forumfeed_description);
        actionLayout = itemView.findViewById(R.id.forumfeed_action_layout);
        followButton = itemView.findViewById(R.id.forumfeed_follow_btn);
        joinButton = itemView.findViewById(R.id.forumfeed_join_btn);
        signLayout = itemView.findViewById(R.id.forumfeed_sign_layout);
        loginButton = itemView.findViewById(R.id.forumfeed_login_btn);
        registerButton = itemView.findViewById(R.id.forumfeed_register_btn);
        manageButton = itemView.findViewById(R.id.forumfeed_manage_settings);
        memberOnlyLayout = itemView.findViewById(R.id.member_only_layout);
        titleText = itemView.findViewById(R.id.google_trending_group_title);
        welcomeLayout = itemView.findViewById(R.id.welcomecard_layout);
        moreIcon = itemView.findViewById(R.id.google_trending_group_moreaction_icon);
        // Always hidden on this card; nothing in bind shows it again.
        moreIcon.setVisibility(View.GONE);
        // One listener serves every button; each button's tag carries the action name it reports,
        // so retagging a button changes what it does.
        CardActionClickListener attr = new CardActionClickListener(this);
        // These are the starting tags; bind may later change the register button's tag.
        loginButton.setTag(CardActionName.ForumFeedCoverCard_LoginAction);
        loginButton.setOnClickListener(attr);
        registerButton.setTag(CardActionName.ForumFeedCoverCard_RegisterAction);
        registerButton.setOnClickListener(attr);
        followButton.setTag(CardActionName.ForumFeedCoverCard_FollowAction);
        followButton.setOnClickListener(attr);
        joinButton.setTag(CardActionName.ForumFeedCoverCard_JoinAction);
        joinButton.setOnClickListener(attr);
        // The manage button may be absent from some layouts, so it is only wired when found; bind
        // also checks for it before use.
        if (manageButton != null) {
            manageButton.setTag(CardActionName.ForumFeedCoverCard_editGroup);
            manageButton.setOnClickListener(attr);
        }

    }

    public void bind(BaseForumActivity activity, ForumStatus forumStatus) {
        // bind dereferences forumStatus.melvodexForum throughout, so it must not be null.
        nameText.setText(forumStatus.melvodexForum.getName());
        hostText.setText(forumStatus.melvodexForum.getShortUrl());
        // A fresh drawable on each bind: a 2 dp rounded rectangle in light grey behind the logo.
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(AppUtils.dpToPx(activity, 2.0F));
        shape.setColor(ContextCompat.getColor(activity, R.color.background_gray_f0));
        logoImage.setBackground(shape);
        // The forum name and icon URL go to the loader together with a fallback drawable and a
        // text-size dimension.
        AppUtils.loadAvatarImage(
                forumStatus.melvodexForum.getName(), forumStatus.melvodexForum.getIconUrl(), logoImage, R.drawable.melvodex_icon_gray_grid,
                null,itemView.getResources().getDimension(R.dimen.tk_textsize_26));

        // Member-only means guests cannot read and the user is not logged in; this drives both the
        // button choice and the information strip.
        boolean isMemberOnly = !forumStatus.isGuestOkay() && !forumStatus.isLogin();
        // hasHeaderImg decides both the backdrop and the text colours below.
        String headerImgUrl = forumStatus.melvodexForum.getHeaderImgUrl();
        boolean hasHeaderImg = !StringUtils.isEmptyString(headerImgUrl);
        // Process-wide cache instance, queried by forum id.
        ForumCache forumCache = ForumCache.InstanceHolder.INSTANCE;
        // A forum already in the cache counts as followed, so it never gets the follow button.
        boolean isCache = forumCache.containsForum(forumStatus.getId());
        // An empty description hides the view but a non-empty one does not set it visible again,
        // so a recycled holder keeps whatever state it had.
        if (StringUtils.isEmptyString(forumStatus.melvodexForum.getDescription())) {
            descriptionText.setVisibility(View.GONE);
        } else {
            descriptionText.setText(forumStatus.melvodexForum.getDescription());
        }

        // Logged-in users see actions only as owner or admin, and then only the manage button is
        // made visible.
        if (forumStatus.isLogin()) {
            // Owner flag, or a user type exactly equal to "admin"; any other role hides the whole
            // action row.
            if (forumStatus.melvodexForum.isOwner() || (forumStatus.isLogin() && "admin".equals(forumStatus.getUserType()))) {
                actionLayout.setVisibility(View.VISIBLE);
                if (manageButton != null) {
                    // Only the manage button is touched here; follow, join and sign buttons keep
                    // whatever visibility they had.
                    manageButton.setVisibility(View.VISIBLE);
                }
            } else {
                // A plain member sees no follow, join, login or manage actions at all.
                actionLayout.setVisibility(View.GONE);
            }
        } else {
            // Example outcomes for a guest: a forum readable by guests and not cached gets follow;
            // a cached or member-only forum gets join when isTtgStageOver1 holds, otherwise login
            // and register.
            actionLayout.setVisibility(View.VISIBLE);
            // Not cached and readable by guests: offer follow alone.
            if (!isCache && !isMemberOnly) {
                // Join and the sign layout are hidden explicitly, since a recycled holder may have
                // shown them before.
                joinButton.setVisibility(View.GONE);
                followButton.setVisibility(View.VISIBLE);
                signLayout.setVisibility(View.GONE);
            } else if (forumStatus.isTtgStageOver1()){
                // Follow and the sign layout are hidden in every join case; the older-group branch
                // below shows the sign layout again.
                followButton.setVisibility(View.GONE);
                signLayout.setVisibility(View.GONE);
                joinButton.setVisibility(View.VISIBLE);
                // A user who left is offered rejoin rather than join.
                if (forumStatus.isTtgUserLeft()) {
                    // The rejoin text is set as it stands, while join is upper-cased through
                    // StringHelper.
                    joinButton.setText(itemView.getContext().getString(com.melvodex.iap.R.string.rejoin));
                } else if (forumStatus.isNewTtgType()) {
                    StringHelper.setUpperCaseTextFromView(itemView, com.melvodex.iap.R.string.join, joinButton);
                } else {
                    // Older group types reuse the register button as join and retag it, so a click
                    // reports the join action instead of register.
                    signLayout.setVisibility(View.VISIBLE);
                    // The join button stays hidden here; the relabelled register button acts as
                    // join.
                    joinButton.setVisibility(View.GONE);
                    StringHelper.setUpperCaseTextFromView(itemView, com.melvodex.iap.R.string.join, registerButton);
                    // bind never sets the register tag back to RegisterAction; only the
                    // constructor does.
                    registerButton.setTag(CardActionName.ForumFeedCoverCard_JoinAction);
                }
            } else {
                // Fallback: the login and register pair, without follow or join.
                followButton.setVisibility(View.GONE);
                signLayout.setVisibility(View.VISIBLE);
                joinButton.setVisibility(View.GONE);
            }
        }


        // A header image always gets the dark styling.
        boolean isLightTheme = SettingsUtil.isLightTheme(activity) && !hasHeaderImg;


        // A header image forces a dark grey backdrop and mask so white text stays readable over
        // the picture.
        if (hasHeaderImg) {
            welcomeLayout.setBackgroundResource(R.color.grey_3d3f);
            AppUtils.loadImage(headerImgUrl, bgImage, 0);
            bgMask.setVisibility(View.VISIBLE);
            // The login button is restyled only when visible; a hidden one keeps its previous
            // styling.
            if (loginButton.getVisibility() == View.VISIBLE) {
                // Over a picture the login button gets a white selector and the theme tint as its
                // text colour.
                loginButton.setBackground(ThemeStyler.getSelectorDrawable(activity, ContextCompat.getColor(activity, com.melvodex.iap.R.color.all_white)));
                // The theme tint makes the text match the tinted buttons styled below.
                loginButton.setTextColor(ThemeColors.ThemeColorsHolder.INSTANCE.getTintColor(activity));
            }
        } else {
            // Without a header image the backdrop follows the theme: white when light, dark grey
            // otherwise; bgMask is not changed here.
            welcomeLayout.setBackgroundResource(isLightTheme ? com.melvodex.iap.R.color.all_white : R.color.background_gray_1c);
            if (loginButton.getVisibility() == View.VISIBLE) {
                // On a plain backdrop the login button gets a grey selector with white text.
                loginButton.setBackground(ThemeStyler.getSelectorDrawable(activity, ContextCompat.getColor(activity, com.melvodex.iap.R.color.text_gray_99)));
                loginButton.setTextColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.all_white));
            }
        }


        // Light styling applies only without a header image, so the header-image branches inside
        // it are never reached.
        if (isLightTheme) {
            // Light theme: black name and description, and a host text colour from the a8 grey
            // resource.
            nameText.setTextColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.text_black_222222));
            descriptionText.setTextColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.text_black_222222));
            if (hasHeaderImg) {
                hostText.setTextColor(itemView.getResources().getColor(R.color.glay_e8e8e8));
            } else {
                hostText.setTextColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.text_gray_a8));
            }
        } else {
            // Dark styling: white name and description; with a header image the host text uses the
            // e8e8e8 grey resource.
            nameText.setTextColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.all_white));
            descriptionText.setTextColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.all_white));
            if (hasHeaderImg) {
                hostText.setTextColor(itemView.getResources().getColor(R.color.glay_e8e8e8));
            } else {
                hostText.setTextColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.text_gray_cc));
            }
        }

        // Tint all action buttons only when the action row is shown; the register button gets a
        // flat tint, the others a pressed-state selector.
        if (actionLayout.getVisibility() == View.VISIBLE) {
            // Theme colours come from a shared singleton holder.
            ThemeColors themeColors = ThemeColors.ThemeColorsHolder.INSTANCE;
            // One selector drawable built from the theme tint is set on follow, join and manage
            // alike.
            StateListDrawable selectorDrawable = ThemeStyler.getSelectorDrawable(activity, themeColors.getTintColor(activity));
            // The register button's flat tint is applied even when only manage is visible.
            registerButton.setBackgroundColor(themeColors.getTintColor(activity));
            registerButton.setTextColor(ContextCompat.getColor(activity, com.melvodex.iap.R.color.all_white));
            followButton.setBackground(selectorDrawable);
            joinButton.setBackground(selectorDrawable);
            if (manageButton != null) {
                manageButton.setBackground(selectorDrawable);
            }
        }

        // The information title is upper-cased from the string resource at bind time.
        if (isMemberOnly) {
            // Shown only for member-only forums and hidden otherwise, so this strip, unlike the
            // description, is reset on every bind.
            memberOnlyLayout.setVisibility(View.VISIBLE);
            titleText.setText(itemView.getResources().getString(com.melvodex.iap.R.string.information).toUpperCase());
        } else {
            memberOnlyLayout.setVisibility(View.GONE);
        }
    }

}
