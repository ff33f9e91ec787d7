/*
 * Binds the feed's status cards onto a shared FeedConfirmViewHolder layout and wires their buttons
 * to tracking calls, onboarding screens or settings screens. The type strings are unapproved,
 * validating, banned, inactive, confirm_email, confirm_profile and registration. bindCard first
 * resets the optional views, then a switch on the type sets the icon, texts and visibility, and
 * each click listener switches on the same captured type when tapped. Dismissal goes through the
 * FeedCardAdapter held in listener: dismissRecommend records a timestamp, clears cached
 * recommendations and removes the card, while the More menu hands the card's position to
 * CardDismissListener.
 */
package app.feed.card;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import app.feed.card2.RecommendUsersCardHolder;
import app.forum.follow.ForumHelper;
import app.forum.follow.ThemeStyler;
import app.toolbar.BaseForumActivity;

import app.forum.cache.AppUtils;
import app.status.UserSession;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;

import app.text.StringHelper;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.directory.onboarding.ObUploadAvatarActivity;
import com.syledor.tapatalkpro.directory.tapatalklogin.ObJoinActivity;
import com.syledor.tapatalkpro.settings.UpdateTTIDPwdEmailActivity;
import com.melvodex.base.analytics.MelvodexTracker;

import java.util.ArrayList;
import java.util.List;

public class FeedCardHelper {
    public Activity activity;
    /**
     * The constructor replaces this with the caller's list, so the helper shares that same list
     * object.
     */
    public List<Object> items = new ArrayList<>();
    /**
     * The adapter that removes dismissed cards; dismissRecommend calls its removeCardAt.
     */
    public FeedCardAdapter listener;

    public FeedCardHelper(Activity activity, List items, FeedCardAdapter listener){
        this.activity = activity;
        this.items = items;
        this.listener = listener;
        SettingsUtil.isDarkMode(activity);
    }

    /**
     * Static and takes the helper explicitly. With a null model only the card removal runs, and
     * the preference and cache steps are skipped.
     */
    public static void dismissRecommend(FeedCardHelper helper, FeedRecommendDataModel model, RecommendUsersCardHolder holder){
        if(model != null) {
            String forumId = model.getForumID();
            // Stores the current time in default shared preferences, under a key built from
            // show_feed_recommend_user_card and the forum id. The delete that follows uses the
            // global cache key when forumId is empty and the per-forum key otherwise.
            StringHelper.putCurrentTime(PreferenceManager.getDefaultSharedPreferences(helper.activity).edit(),
                    StringHelper.concatTwoStrings("show_feed_recommend_user_card", forumId));
            // clear the cached recommendation data
            ForumHelper.deleteCache(helper.activity,
                    StringUtils.isEmptyString(forumId) ? ForumHelper.getCacheKey("feedlist_recommend_user_data_cache_key660")
                            : ForumHelper.getForumCacheKey("feedlist_recommend_user_data_cache_key660", forumId));
        }
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) once the holder is no longer
        // bound, and that value is passed on unchanged.
        helper.listener.removeCardAt(holder.getAdapterPosition());
    }

    /**
     * Holders are recycled across types, so the first three lines reset secondaryButton,
     * loginLayout and moreButton before the switch turns on only what this type needs. Without the
     * reset, a confirm_email or registration binding would carry its buttons into a later card. A
     * type that matches no case keeps the icon, texts and buttonLayout from the holder's previous
     * binding.
     */
    public void bindCard(FeedConfirmViewHolder holder, final String type){
        holder.secondaryButton.setVisibility(View.GONE);
        holder.loginLayout.setVisibility(View.GONE);
        holder.moreButton.setVisibility(View.INVISIBLE);
        switch (type){
            // unapproved and validating share the pending card. It, banned and inactive all hide
            // the button row, so their primary buttons are never tapped.
            case "unapproved":
            case "validating":
                holder.icon.setImageResource(R.drawable.feed_card_icon_pending);
                holder.text.setText(com.melvodex.iap.R.string.feed_card_text_forum_pending);
                holder.title.setText(com.melvodex.iap.R.string.feed_card_title_forum_pending);
                holder.moreButton.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case "banned":
                holder.icon.setImageResource(R.drawable.feed_card_icon_banned);
                holder.text.setText(com.melvodex.iap.R.string.feed_card_text_forum_banned);
                holder.title.setText(com.melvodex.iap.R.string.feed_card_title_forum_banned);
                holder.moreButton.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            case "inactive":
                holder.icon.setImageResource(R.drawable.feed_card_icon_tid_unconfirm);
                holder.text.setText(com.melvodex.iap.R.string.feed_card_text_forum_confirm);
                holder.title.setText(com.melvodex.iap.R.string.feed_card_title_confirm_email);
                holder.moreButton.setVisibility(View.INVISIBLE);
                holder.buttonLayout.setVisibility(View.GONE);
                break;
            // The only type that shows the secondary button; its listener is attached after the
            // switch.
            case "confirm_email":
                holder.icon.setImageResource(R.drawable.feed_card_icon_tid_unconfirm);
                holder.text.setText(com.melvodex.iap.R.string.feed_card_text_confirm_email);
                holder.title.setText(com.melvodex.iap.R.string.feed_card_title_confirm_email);
                holder.primaryButton.setText(com.melvodex.iap.R.string.sso_status_action_confirm_melvodex_email);
                holder.secondaryButton.setVisibility(View.VISIBLE);
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                break;
            case "confirm_profile":
                holder.icon.setImageResource(R.drawable.feed_card_icon_register_tid);
                holder.text.setText(com.melvodex.iap.R.string.feed_card_text_register);
                holder.title.setText(com.melvodex.iap.R.string.feed_card_title_register_melvodex);
                holder.primaryButton.setText(com.melvodex.iap.R.string.onboarding_signup);
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                break;
            case "registration":
                holder.icon.setImageResource(R.drawable.sign_in_logo_mini);
                holder.text.setText(com.melvodex.iap.R.string.sign_up_content);
                holder.title.setText(com.melvodex.iap.R.string.sign_up_for_melvodex);
                holder.primaryButton.setText(com.melvodex.iap.R.string.onboarding_signup);
                // The link colour is applied to the button and login text only when the button's
                // context is a BaseForumActivity; otherwise the layout's own styling stays.
                if(holder.primaryButton.getContext() instanceof BaseForumActivity) {
                    BaseForumActivity activity = (BaseForumActivity) holder.primaryButton.getContext();
                    ThemeColors themeColors = ThemeColors.ThemeColorsHolder.INSTANCE;
                    holder.primaryButton.setBackground(ThemeStyler.getSelectorDrawable(activity, themeColors.getLinkColor(activity)));
                    holder.loginText.setTextColor(themeColors.getLinkColor(activity));
                }
                holder.moreButton.setVisibility(View.VISIBLE);
                holder.buttonLayout.setVisibility(View.VISIBLE);
                holder.loginLayout.setVisibility(View.VISIBLE);
                break;
        }
        // Switches on the type captured at bind time; types without a case do nothing on tap.
        holder.primaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type){
                    case "confirm_email":
                        MelvodexTracker.getInstance().trackFeedCardView("Confirm","Button");
                        // Resends the confirmation email, posts the update_email action, then
                        // shows a toast with the email held by UserSession.
                        ViewGroupUtilsApi14.resendConfirmationEmail(activity);
                        AppUtils.postAction("com.syledor.tapatalkpro.activity|update_email");
                        Toast.makeText(activity, activity.getString(com.melvodex.iap.R.string.send_confirmemail_message,UserSession.getInstance().getEmail()),Toast.LENGTH_SHORT).show();
                        break;
                    case "confirm_profile":
                        MelvodexTracker.getInstance().trackFeedCardView("Confirm","Button");
                        Intent intent = new Intent(activity, ObUploadAvatarActivity.class);
                        intent.putExtra("is_confirm_userinfo", true);
                        activity.startActivity(intent);
                        break;
                    case "registration":
                        MelvodexTracker.getInstance().trackFeedCardView("SignUp","Button");
                        ObJoinActivity.startJoin(activity, "data_from_entry_profile", null);
                        break;

                }
            }
        });
        // Only the confirm_email card gets a secondary listener. Every other type hides the
        // secondary button at the top of bindCard, so a listener left by an earlier binding cannot
        // be tapped.
        if("confirm_email".equals(type)) {
            holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MelvodexTracker.getInstance().trackFeedCardView("Confirm","Button");
                    UpdateTTIDPwdEmailActivity.launch(activity, 3);

                }
            });
        }
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // registration is tracked as SignUp and every other type as Confirm.
                String trackerTitle = type.equals("registration") ?  "SignUp" : "Confirm";
                MelvodexTracker.getInstance().trackFeedCardView(trackerTitle,"More");
                androidx.appcompat.app.AlertDialog.Builder alert = new androidx.appcompat.app.AlertDialog.Builder(activity);
                alert.setMessage(com.melvodex.iap.R.string.showless);
                // The position is read when the menu is tapped, not at bind time, so it reflects
                // inserts and removals since binding. Yes passes it and the type to
                // CardDismissListener; Cancel uses EmptyDialogClickListener.
                alert.setPositiveButton(com.melvodex.iap.R.string.yes, new CardDismissListener(FeedCardHelper.this, type, holder.getAdapterPosition(), null));
                alert.setNegativeButton(com.melvodex.iap.R.string.cancel, new EmptyDialogClickListener(FeedCardHelper.this));
                androidx.appcompat.app.AlertDialog dlg = alert.create();
                dlg.show();
            }
        });
        holder.loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the same join flow as the primary button, but with the
                // data_from_entry_profile_login source tag; for other types the tap is ignored.
                if("registration".equals(type))
                    ObJoinActivity.startJoin(activity, "data_from_entry_profile_login", null);
            }
        });
    }

    /**
     * Looks up each child view once per inflated card, so bindCard can reassign content on every
     * recycle without further findViewById calls.
     */
    public static class FeedConfirmViewHolder extends RecyclerView.ViewHolder{
        public View moreButton, buttonLayout;
        public TextView title;
        public ImageView icon;
        public TextView text, primaryButton, secondaryButton, loginText;
        public RelativeLayout loginLayout;

        public FeedConfirmViewHolder(View view){
            super(view);
            moreButton = view.findViewById(R.id.google_trending_group_moreaction_icon);
            title = view.findViewById(R.id.google_trending_group_title);
            icon = view.findViewById(R.id.feed_confirm_card_icon);
            text = view.findViewById(R.id.feed_confirm_card_text);
            buttonLayout = view.findViewById(R.id.feed_confirm_card_btn_layout);
            primaryButton = view.findViewById(R.id.feed_confirm_card_button);
            secondaryButton = view.findViewById(R.id.feed_confirm_card_another_button);
            loginLayout = view.findViewById(R.id.login_layout);
            loginText = view.findViewById(R.id.tv_login);
        }
    }

}
