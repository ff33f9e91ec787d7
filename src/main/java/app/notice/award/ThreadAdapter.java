/*
 * Drives a RecyclerView showing a forum thread: posts, groups of hidden posts, a breadcrumb row, a
 * page-status row and display ads, each with its own view type, while other items fall back to the
 * FeedListAdapter base. getItemViewType maps each item to a type number, onCreateViewHolder builds
 * the matching holder and onBindViewHolder fills it, reading thread state such as the topic, forum
 * status, selected posts, category names and post counts from the ThreadFragment held as
 * presenter. Author beans and award states are kept in lazily created maps keyed by strings, so
 * rows can be bound before any data is stored.
 */
package app.notice.award;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brandio.ads.Controller;
import com.melvodex.base.config.FunctionConfig;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.PostData;

import java.util.ArrayList;
import java.util.HashMap;

import ads.display.sdk.AdPlacement;
import ads.display.sdk.container.AdContainer;
import app.forum.viewholder.BreadcrumbClickListener;
import app.forum.viewholder.BreadcrumbViewHolder;
import app.forum.viewholder.IgnoredPostViewHolder;
import app.forum.viewholder.PostViewHolder;
import app.forum.viewholder.TextViewHolder;
import app.feed.card.FeedListAdapter;
import app.forum.cache.AppUtils;
import app.post.data.DisplayIoAd;
import app.post.model.PostKinAwardStatus;
import app.post.model.PostVipAwardStatus;
import app.settings.notify2.MainSettingsFragment;
import app.ui.callback.BaseCallback;
import app.ui.callback.MarkerCallback;
import app.ui.callback.PositionListener;
import app.util.ErrorLogger;
import app.util.SettingsUtil;

public class ThreadAdapter extends FeedListAdapter {
    /**
     * Inflater taken from the constructor's context and used for each custom row type; other types
     * are left to the base adapter.
     */
    public LayoutInflater inflater4;
    /**
     * Only the page-status row reads it, as the zero-based page index compared with getPageCount()
     * - 1.
     */
    public int forumId;
    /**
     * Binding posts, breadcrumbs and the page row casts this to ThreadFragment, so it must be one
     * for those rows to bind.
     */
    public MarkerCallback presenter;
    /**
     * Handed to the post, breadcrumb and hidden-post holders as their click callback.
     */
    public BaseCallback listener;
    /**
     * Author beans keyed by the author's fuid as a string; an author with no entry gets a
     * placeholder stored here.
     */
    public HashMap<String, UserBean> userCache;
    /**
     * Fixed at construction: true only when the function config enables Kin and the user's
     * settings allow Kin rewards.
     */
    public boolean kinEnabled;
    /**
     * Per-post VIP award states keyed by post id; created on the first post bind, and a post with
     * no entry is bound with null.
     */
    public HashMap<String, PostVipAwardStatus> postStateCache;
    /**
     * Kin award states keyed by post id, plus an entry under "0" that every post row receives as
     * its default status.
     */
    public HashMap<String, PostKinAwardStatus> adCache;

    public ThreadAdapter(
            Context context,
            ArrayList<Object> list,
            int forumId,
            MarkerCallback listener,
            BaseCallback baseCallback
    ) {
        // The context is cast to Activity, so passing any other Context throws ClassCastException.
        super((Activity) context, null);
        inflater4 = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.forumId = forumId;
        this.presenter = listener;
        this.listener = baseCallback;
        // Read once here, so changing the setting later does not reach this adapter until it is
        // recreated.
        this.kinEnabled = FunctionConfig.getFunctionConfig(context).isEnableKin()
                && MainSettingsFragment.isKinRewardsEnabled(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Type numbers are 0 for a post, 11 for a hidden-post group, 2 for the page-status row, 4
        // for the breadcrumb row and 12 for a display ad; the two string tags are matched with
        // equals.
        if (getItems().get(position) instanceof PostData) {
            return 0;
        } else if (getItems().get(position) instanceof ThreadFragment.HiddenPostGroup) {
            return 11;
        } else if ("THREAD_PAGE_BOTTOM_TAG".equals(getItems().get(position))) {
            return 2;
        } else if ("THREAD_BREADCRUMB_TAG".equals(getItems().get(position))) {
            return 4;
        } else if (getItems().get(position) instanceof DisplayIoAd) {
            return 12;
        }
        // Any other item keeps the base adapter's type, and creating and binding its holder also
        // go to the base class.
        return super.getItemViewType(position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The type is recomputed from the item rather than read from the holder, so item and
        // holder must still agree at bind time.
        int type = getItemViewType(position);
        switch (type) {
            case 0:
                try {
                    PostData postData = (PostData) getItems().get(position);
                    PostViewHolder viewHolder1 = (PostViewHolder) viewHolder;
                    UserBean userBean = getUserCache().get(
                            String.valueOf(postData.author.getFuid())
                    );
                    // A missing author gets a placeholder bean: not following, auid 0, profile
                    // disabled, and name, username and avatar copied from the post's author; it is
                    // cached so later binds of the same author reuse it.
                    if (userBean == null) {
                        userBean = new UserBean();
                        userBean.setIsFollowing(false);
                        userBean.setAuid(0);
                        userBean.setFuid(postData.author.getFuid());
                        userBean.setForumProfileEnable(false);
                        userBean.setForumUserDisplayName(postData.author.getForumUserDisplayNameOrUserName());
                        userBean.setForumUsername(postData.author.getForumUsername());
                        userBean.setForumAvatarUrl(postData.author.getForumAvatarUrl());
                        getUserCache().put(String.valueOf(postData.author.getFuid()), userBean);
                    }
                    int count = postData.count;
                    ThreadFragment presenter = (ThreadFragment)this.presenter;
                    boolean selected = false;
                    // Selection matches by post id, not by object identity, so a re-fetched copy
                    // of a selected post still shows as selected; the scan is linear in the number
                    // of selected posts.
                    for (PostData selectedPost : presenter.selectedPosts) {
                        if (selectedPost.getPostId().equals(postData.getPostId())) {
                            selected = true;
                            break;
                        }
                    }
                    // Each post gets both the shared default entry under "0" and its own entry,
                    // and either may be null.
                    PostKinAwardStatus defaultStatus = getAdCache().get("0");
                    PostKinAwardStatus postStatus = getAdCache().get(postData.getPostId());
                    if (postStateCache == null) {
                        postStateCache = new HashMap<>();
                    }
                    viewHolder1.bindData(postData,
                            position,
                            count,
                            presenter.topic,
                            presenter.forumStatus,
                            userBean,
                            selected,
                            defaultStatus,
                            postStatus,
                            kinEnabled,
                            postStateCache.get(postData.getPostId())
                    );
                    break;
                } catch (Exception e) {
                    ErrorLogger.logError(e);
                    break;
                }
            case 4:
                BreadcrumbViewHolder viewHolder4 = (BreadcrumbViewHolder) viewHolder;
                ForumStatus forumStatus = ((ThreadFragment) this.presenter).forumStatus;
                // Lite mode hides the breadcrumb whatever the category names are.
                if (forumStatus != null && forumStatus.isLiteMode()) {
                    viewHolder4.breadcrumbList.setVisibility(View.GONE);
                } else {
                    ArrayList<String> categoryNames = ((ThreadFragment) this.presenter).categoryNames;
                    if (AppUtils.isEmpty(categoryNames)) {
                        viewHolder4.breadcrumbList.setVisibility(View.GONE);
                    } else {
                        viewHolder4.breadcrumbList.setVisibility(View.VISIBLE);
                        // The row is rebuilt only when its child count differs from the number of
                        // names; with 3 names and 3 children already present, the old views, text
                        // and listeners stay even if the names changed.
                        if (viewHolder4.breadcrumbList.getChildCount() == 0
                                || viewHolder4.breadcrumbList.getChildCount() != categoryNames.size()) {
                            viewHolder4.breadcrumbList.removeAllViews();
                            for (int index = 0; index < categoryNames.size(); index++) {
                                View item;
                                // Position 0 uses the forum-detail layout and the home icon; later
                                // positions use the arrow layout and icon.
                                if (index == 0) {
                                    item = viewHolder4.inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.thread_breadcrumb_forum_detail,
                                            viewHolder4.breadcrumbList, false);
                                } else {
                                    item = viewHolder4.inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.thread_breadcrumb_detail,
                                            viewHolder4.breadcrumbList, false);
                                }
                                TextView nameView = (TextView) item.findViewById(com.syledor.tapatalkpro.activity.R.id.forum_describe);
                                // Names are read in reverse: with names [A, B, C], index 0 shows
                                // C, index 1 shows B and index 2 shows A.
                                nameView.setText(categoryNames.get(categoryNames.size() - index - 1));
                                // Every entry but the last gets the main text color for the theme;
                                // the last, A in that example, is drawn gray.
                                if (index != categoryNames.size() - 1) {
                                    nameView.setTextColor(SettingsUtil.isLightTheme(viewHolder4.context)
                                            ? viewHolder4.context.getResources().getColor(R.color.text_black)
                                            : viewHolder4.context.getResources().getColor(R.color.all_white));
                                } else {
                                    nameView.setTextColor(SettingsUtil.isLightTheme(viewHolder4.context)
                                            ? viewHolder4.context.getResources().getColor(R.color.text_gray_a8)
                                            : viewHolder4.context.getResources()
                                            .getColor(com.syledor.tapatalkpro.activity.R.color.text_gray_88));
                                }
                                ImageView iconView = (ImageView) item.findViewById(com.syledor.tapatalkpro.activity.R.id.navigation_image);
                                if (index == 0) {
                                    iconView.setImageResource(SettingsUtil.isLightTheme(viewHolder4.context)
                                            ? com.syledor.tapatalkpro.activity.R.drawable.bc_home
                                            : com.syledor.tapatalkpro.activity.R.drawable.bc_home_dark);
                                } else {
                                    iconView.setImageResource(SettingsUtil.isLightTheme(viewHolder4.context)
                                            ? com.syledor.tapatalkpro.activity.R.drawable.bc_arrow
                                            : com.syledor.tapatalkpro.activity.R.drawable.bc_arrow_dark);
                                }
                                // names are shown from the outermost category inwards
                                int categoryIndex = categoryNames.size() - index - 1;
                                // Clicks are wired only when the holder's listener is a
                                // PositionListener, which then gets the name's index in
                                // categoryNames, e.g. 2 for C.
                                if (viewHolder4.listener instanceof PositionListener) {
                                    nameView.setOnClickListener(new BreadcrumbClickListener(viewHolder4, categoryIndex));
                                }
                                viewHolder4.breadcrumbList.addView(item);
                            }
                        }
                    }
                }
                break;
            case 2:
                TextViewHolder pageViewHolder = (TextViewHolder) viewHolder;
                ThreadFragment controller = (ThreadFragment) this.presenter;
                // The page index comes from the forumId field.
                int page = this.forumId;
                // A thread with exactly one post shows the first-to-reply prompt, whatever the
                // page.
                if (controller.getPostCount() == 1) {
                    pageViewHolder.textView.setText(pageViewHolder.context.getResources().getString(R.string.thread_first_to_reply));
                } else if (controller.getPageCount() > 1) {
                    if (page == controller.getPageCount() - 1) {
                        pageViewHolder.textView.setText(pageViewHolder.context.getResources().getString(R.string.thread_end));
                    } else {
                        pageViewHolder.textView.setText(String.format(pageViewHolder.context.getResources().getString(R.string.thread_more_post),
                                Integer.valueOf(controller.getPostCount() - (page + 1) * 10)));
                    }
                } else if (page == controller.getPageCount() - 1) {
                    pageViewHolder.textView.setText(pageViewHolder.context.getResources().getString(R.string.thread_end));
                }
                break;
            case 11:
                IgnoredPostViewHolder ignoredPostViewHolder = (IgnoredPostViewHolder) viewHolder;
                int hiddenPostCount = ((ThreadFragment.HiddenPostGroup) getItems()
                        .get(position))
                        .posts
                        .size();
                // Zero or one hidden post uses the singular string; larger counts go into the
                // plural string as its format argument.
                if (hiddenPostCount <= 1) {
                    ignoredPostViewHolder.discText.setText(ignoredPostViewHolder.itemView.getContext().getString(R.string.ignored_post));
                } else {
                    ignoredPostViewHolder.discText.setText(ignoredPostViewHolder.itemView.getContext().getString(R.string.ignored_posts, hiddenPostCount));
                }
                break;
            case 12:
                try {
                    DisplayIoAd displayAd = (DisplayIoAd) getItems().get(position);
                    // The placement is looked up by id from the ad controller; any failure in the
                    // lookup or the attach is reported, not thrown.
                    AdPlacement placement = (AdPlacement) Controller.getInstance().getPlacement(displayAd.getPlacementId());
                    // The ad is attached with the row's own layout as its view and the
                    // RecyclerView stored at creation as container, along with the request id and
                    // row position.
                    new AdContainer(activity, placement, displayAd.getRequestId(), position).attach((ViewGroup) viewHolder.itemView, ((AdViewHolder) viewHolder).container);
                } catch (Exception e) {
                    ErrorLogger.reportError(e);
                }
            default:
                super.onBindViewHolder(viewHolder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // Each case builds the holder for the type number that getItemViewType returns; the
            // holders for 0, 4 and 11 share the adapter's listener.
            case 0:
                return new PostViewHolder(inflater4.inflate(com.melvodex.postlib.R.layout.new_postitem, parent, false), listener);
            case 2:
                return new TextViewHolder(inflater4.inflate(com.syledor.tapatalkpro.activity.R.layout.thread_pageview, parent, false));
            case 4:
                return new BreadcrumbViewHolder(inflater4.inflate(com.syledor.tapatalkpro.activity.R.layout.thread_breadcrumb, parent, false), listener);
            case 11:
                return new IgnoredPostViewHolder(inflater4.inflate(com.syledor.tapatalkpro.activity.R.layout.threadignored, parent, false), listener);
            case 12:
                // Ad rows are a plain RelativeLayout created in code, full width and as tall as
                // its content.
                RelativeLayout relativeLayout = new RelativeLayout(this.activity);
                relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
                AdViewHolder adViewHolder = new AdViewHolder(relativeLayout);
                // The parent RecyclerView is stored so binding can pass it to the ad container.
                adViewHolder.container = parent;
                return adViewHolder;
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Holder for ad rows; container is the RecyclerView the row was created for, set in
     * onCreateViewHolder.
     */
    public static class AdViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public AdViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Created on first use, so callers can read or fill it before any award data arrives.
     */
    public HashMap<String, PostKinAwardStatus> getAdCache() {
        if (adCache == null) {
            adCache = new HashMap<>();
        }
        return adCache;
    }
    /**
     * Created on first use like getAdCache, keyed by the author's fuid as a string.
     */
    public HashMap<String, UserBean> getUserCache() {
        if (userCache == null) {
            userCache = new HashMap<>();
        }
        return userCache;
    }

    /**
     * Exposes the base adapter's items, which every type check and bind in this class reads by
     * position.
     */
    public ArrayList<Object> getDataList() {
        return getItems();
    }

    /** The loading rows above and below the posts, while the page before or after loads. */
    public void addTopLoading() {
        addThreadHeaderLoading();
    }

    public void addBottomLoading() {
        addMelvodexLoading();
    }

    /**
     * Rebinds every row; the breadcrumb row is rebuilt only if its name count changed, as the
     * breadcrumb case requires.
     */
    public void refreshList() {
        notifyDataSetChanged();
    }
}
