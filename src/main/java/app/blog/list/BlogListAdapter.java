/*
 * Feeds a RecyclerView with a mixed list of blog cards, a category selector row, a sign-in card, a
 * recommended-forums marker and ad slots, on top of the shared feed adapter. getItemViewType maps
 * each object in getItems() to a type, onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. Types this class does not claim go to the base adapter. addItems
 * appends a page and weaves in ads from a lazily created ForumAdManager, and refreshSignInCard
 * puts the sign-in card at the top on a 30-day cycle.
 */
package app.blog.list;

import com.melvodex.base.analytics.MelvodexTracker;
import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdController;
import app.ads.ForumAdManager;
import app.feed.card.CardActionListener;
import app.feed.card.FeedListAdapter;
import app.feed.card2.FeedCoverHolderV2;
import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.settings.notify2.MainSettingsFragment;
import app.toolbar.BaseForumActivity;
import app.util.DateUtils;
import app.util.SettingsUtil;
import app.util.StringUtils;

import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.util.CardPositionStatus;
import com.syledor.tapatalkpro.view.ShortContentView;
import com.melvodex.base.cache.dao.TkForumDaoHelper;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicPreviewInfoBean;
import com.melvodex.postlib.view.TtfTypeTextView;

import java.util.ArrayList;
import java.util.List;

public class BlogListAdapter extends FeedListAdapter {

    /**
     * These marker strings are stored directly in the item list and matched with equals. Any
     * String item with this text becomes a sign-in row (type 2), and the next constant becomes a
     * category row (type 1).
     */
    static final String VIEW_TYPE_SIGN_IN_CARD = "view_type_sign_in_card";
    static final String TAG_VIEW_TYPE_CATEGORY = "tag_view_type_category";

    /**
     * No code in this class assigns selectPosition, categoryUrl or currentCategory. They are read
     * by the category row binding and by CategoryClickListener.
     */
    public int selectPosition;
    public BaseForumActivity host;
    public ForumAdManager loader;
    /**
     * Pixel bounds fixed at construction: shorter previews are raised to imageHeight and taller
     * ones are capped at imageMaxHeight. imageWidth is the card width used to scale the original
     * aspect ratio.
     */
    public int imageHeight;
    public int imageMaxHeight;
    public int imageWidth;
    public boolean isRssForum;
    public String categoryUrl;
    public ForumStatus forumStatus;
    public BlogListItem currentCategory;
    /**
     * BlogItemClickListener casts this listener to BlogListFragment; a null value disables card
     * taps.
     */
    public ItemClickListener clickListener;
    /**
     * TopicLoadCallback replaces the contents on each load that returns forums.
     */
    public ArrayList<MelvodexForum> forums;

    public BlogListAdapter(Activity activity, ForumStatus forumStatus, ItemClickListener clickListener) {
        super(activity, null);
        // Throws ClassCastException unless the activity is a BaseForumActivity, which is then used
        // for resources, preferences, inflation and starting activities.
        host = (BaseForumActivity) activity;
        this.forumStatus = forumStatus;
        this.clickListener = clickListener;
        if (this.forumStatus != null && (this.forumStatus.melvodexForum.getCms_url().contains("http://rss") || this.forumStatus.melvodexForum.getCms_url().contains("https://rss"))) {
            isRssForum = true;
        }
        imageHeight = (int) host.getResources().getDimension(R.dimen.trending_topic_image_height);
        imageMaxHeight = (int) host.getResources().getDimension(R.dimen.trending_topic_image_max_height);
        // Example: a 1080 px screen with a 16 px margin gives 1080 - 32 = 1048 px; the int cast
        // truncates the float.
        imageWidth = (int) (host.getResources().getDisplayMetrics().widthPixels - host.getResources().getDimension(R.dimen.activity_lone_horizontal_margin) * 2);
    }

    /**
     * Appends the page in order and then runs the ad pass. A null list still runs the ad pass over
     * the existing items.
     */
    public void addItems(List<Object> items) {
        if (items != null) {
            for (Object item : items) {
                getItems().add(item);
            }
        }
        // insert an ad after every block of items, starting behind the ads already placed
        ForumAdManager manger = getLoader();
        // The count of ads so far sets where the next slot goes, so repeated calls continue the
        // pattern rather than restart it, provided adItems holds one entry per ad already in the
        // list.
        int startPosition = getLoader().adItems.size();
        // Example: frequency 3, no ads yet, 8 items. Ads are inserted at 1 (size 9), 5 (size 10)
        // and 9 (size 11), then 13 > 11 stops the loop. The bound is re-read after each insert,
        // and <= allows an ad at the very end.
        for (int i = startPosition * (manger.getFrequency() + 1) + 1; i <= getItems().size(); i += manger.getFrequency() + 1) {
            AdController adController = manger.createAdItem("inside");
            adController.destroyed = true;
            getItems().add(i, adController);
        }

    }

    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Codes: 0 blog card, 1 category row, 2 sign-in card, 3 recommended-forums topic. Any other
     * object, or a String matching neither marker, is typed by the base adapter.
     */
    @Override
    public int getItemViewType(int position) {
        Object item = getItems().get(position);
        if (item instanceof BlogListItem) {
            return 0;
        } else if (item instanceof String) {
            if (VIEW_TYPE_SIGN_IN_CARD.equals(item)) {
                return 2;
            } else if (TAG_VIEW_TYPE_CATEGORY.equals(item)) {
                return 1;
            }
        } else if (item instanceof Topic && "recommend_forums".equals(((Topic) item).getFeedType())) {
            return 3;
        }
        return super.getItemViewType(position);
    }

    /**
     * Fills holders of types 0, 1 and 2 here, and the base binder still runs afterwards for every
     * position.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        int itemViewType = getItemViewType(i);
        if (itemViewType == 0) {
            BlogListAdapter.BlogViewHolder blogViewHolder = (BlogViewHolder) holder;
            Object item = getItems().get(i);
            if(item instanceof BlogListItem) {
                BlogListItem item2 = (BlogListItem) item;
                // The preview appears only when the item has an image and the photo-preview
                // setting is on. Otherwise it is set to GONE, so a recycled holder drops its old
                // image slot.
                if (!StringUtils.isEmptyString(item2.getPreviewImage())) {
                    if (SettingsUtil.isShowPhotoPreview(host)) {
                        blogViewHolder.imageView.setVisibility(View.VISIBLE);
                        TopicPreviewInfoBean previewInfoBean = item2.getPreviewInfoBean();
                        // Known original dimensions let the height follow the image's aspect
                        // ratio; without them the minimum height is used with the plain preview
                        // URL.
                        if (previewInfoBean != null && !StringUtils.isEmptyString(previewInfoBean.getOriginUrl())
                                && previewInfoBean.getOriginImgWidth() > 0 && previewInfoBean.getOriginImgHeight() > 0) {
                            int originImgWidth = item2.getPreviewInfoBean().getOriginImgWidth();
                            int originImgHeight = item2.getPreviewInfoBean().getOriginImgHeight();
                            if (imageWidth > 0) {
                                // Example: a 500 x 400 original on a 1000 px card gives 400 * 1000
                                // / 500 = 800, with integer division. The earlier > 0 check keeps
                                // the divisor non-zero, and with imageWidth 0 the original height
                                // stays.
                                originImgHeight = originImgHeight * imageWidth / originImgWidth;
                            }
                            // Clamps to [imageHeight, imageMaxHeight]: with bounds 300 and 600,
                            // the 800 above becomes 600 and a scaled 200 becomes 300.
                            int targetHeight = originImgHeight < imageHeight ? imageHeight :
                                    (originImgHeight > imageMaxHeight ? imageMaxHeight : originImgHeight);
                            // The new height is written into the existing params object only when
                            // it differs from the view's current height.
                            if (blogViewHolder.imageView.getHeight() != targetHeight) {
                                blogViewHolder.imageView.getLayoutParams().height = targetHeight;
                            }
                            AppUtils.loadImage(item2.getPreviewInfoBean().getOriginUrl(), blogViewHolder.imageView, 0);
                        } else {
                            if (blogViewHolder.imageView.getHeight() != imageHeight) {
                                blogViewHolder.imageView.getLayoutParams().height = imageHeight;
                            }
                            AppUtils.loadImage(item2.getPreviewImage(), blogViewHolder.imageView, 0);
                        }
                    } else {
                        blogViewHolder.imageView.setVisibility(View.GONE);
                    }
                } else {
                    blogViewHolder.imageView.setVisibility(View.GONE);
                }

                AppUtils.applyThemeTextColor(host, blogViewHolder.userNameView);
                blogViewHolder.userNameView.setText(item2.getUserName());
                if (SettingsUtil.isShowAvatar(host)) {
                    blogViewHolder.avatarView.setVisibility(View.VISIBLE);
                    AppUtils.loadAvatar(item2.getAvatar(), blogViewHolder.avatarView, SettingsUtil.isDarkMode(host) ?
                            R.drawable.default_avatar : R.drawable.default_avatar_dark);
                } else {
                    blogViewHolder.avatarView.setVisibility(View.GONE);
                }
                blogViewHolder.moreView.setImageResource(ThemeStyler.pickThemedInverse(host, R.drawable.more_action_icon, R.drawable.more_action_icon_dark));
                blogViewHolder.titleView.setText(item2.getBlogTitle());
                // Time and content preview are set only when a user name and a timestamp that is
                // neither empty nor the text "null" are present. Otherwise both views are left as
                // they were.
                if (item2.getUserName() != null && item2.getTimeStamp() != null &&
                        !item2.getTimeStamp().equals("") && !item2.getTimeStamp().equals("null")) {

                    // A value that does not parse as an int is swallowed and formatted as 0.
                    int timeStamp = 0;
                    try {
                        timeStamp = Integer.parseInt(item2.getTimeStamp());
                    } catch (Exception ignored) {
                    }

                    String timeText = DateUtils.isSmartTimeEnabled(host) ? AppUtils.formatRelativeTime(host, timeStamp) : AppUtils.formatDateTime(host, timeStamp);
                    blogViewHolder.timeView.setText(timeText);

                    if (MainSettingsFragment.isContentPreviewEnabled(host)) {
                        blogViewHolder.contentView.setVisibility(View.VISIBLE);
                        blogViewHolder.contentView.setText(item2.getContentPreview());
                    } else {
                        blogViewHolder.contentView.setVisibility(View.GONE);
                    }
                }

                blogViewHolder.avatarView.setOnClickListener(new ProfileClickListener(this, item2));
                blogViewHolder.moreView.setOnClickListener(new ShareClickListener(this, item2));
                // A count of zero hides its view. A count of 1 takes the singular string and any
                // other count the plural, prefixed by a middle-dot separator, e.g. " · 3" plus the
                // likes string.
                int likeNumber = item2.getLikeNumber();
                int commentNumber = item2.getCommentNumber();
                if (likeNumber == 0) {
                    blogViewHolder.likeView.setVisibility(View.GONE);
                } else {
                    blogViewHolder.likeView.setVisibility(View.VISIBLE);
                    blogViewHolder.likeView.setText(" \u00b7 " + likeNumber + (likeNumber == 1 ? host.getString(R.string.like) : host.getString(R.string.likes)));
                }
                if (commentNumber == 0) {
                    blogViewHolder.commentView.setVisibility(View.GONE);
                } else {
                    blogViewHolder.commentView.setVisibility(View.VISIBLE);
                    blogViewHolder.commentView.setText(" \u00b7 " + commentNumber + (commentNumber == 1 ? host.getString(R.string.comment) : host.getString(R.string.comments)));
                }

                // card margins depend on the card's position in the list
                CardPositionStatus positionStatus = CardPositionStatus.margin_bottom;
                // Any exception while building or applying the params is swallowed, and the card
                // keeps its previous params.
                try {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    // The status is fixed above, so only the branch for its ordinal runs. Ordinals
                    // 0, 2, 3 and the rest give top/bottom margins of 0/0, 12/12, 0/12 and 12/0
                    // dp, with -2 dp on both sides.
                    switch (positionStatus.ordinal()) {
                        case 0:
                            params.setMargins(AppUtils.dpToPx(host, -2.0F), AppUtils.dpToPx(host, 0.0F),
                                    AppUtils.dpToPx(host, -2.0F), AppUtils.dpToPx(host, 0.0F));
                            break;
                        case 2:
                            params.setMargins(AppUtils.dpToPx(host, -2.0F), AppUtils.dpToPx(host, 12.0F),
                                    AppUtils.dpToPx(host, -2.0F), AppUtils.dpToPx(host, 12.0F));
                            break;
                        case 3:
                            params.setMargins(AppUtils.dpToPx(host, -2.0F), AppUtils.dpToPx(host, 0.0F),
                                    AppUtils.dpToPx(host, -2.0F), AppUtils.dpToPx(host, 12.0F));
                            break;
                        default:
                            params.setMargins(AppUtils.dpToPx(host, -2.0F), AppUtils.dpToPx(host, 12.0F),
                                    AppUtils.dpToPx(host, -2.0F), AppUtils.dpToPx(host, 0.0F));
                            break;
                    }
                    blogViewHolder.cardView.setLayoutParams(params);
                } catch (Exception ignored) {
                }
                // Binds the index i, so the tap resolves whatever item sits at that index when
                // clicked.
                blogViewHolder.cardView.setOnClickListener(new BlogItemClickListener(this, i));
            }
        } else if (itemViewType == 2) {
            ((FeedCoverHolderV2)holder).bind(host, forumStatus);
        } else if (itemViewType == 1) {
            BlogListAdapter.CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
            // Falls back to the all-categories string when no category is selected or the selected
            // one has no name.
            if (currentCategory != null && !StringUtils.isEmptyString(currentCategory.getCategoryName())) {
                categoryViewHolder.nameView.setText(currentCategory.getCategoryName());
            } else {
                categoryViewHolder.nameView.setText(host.getString(R.string.blogsallcategories));
            }
            categoryViewHolder.itemView.setOnClickListener(new CategoryClickListener(this));
        }
        super.onBindViewHolder(holder, i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new BlogViewHolder(LayoutInflater.from(host).inflate(com.syledor.tapatalkpro.activity.R.layout.blog, parent, false));
        }
        if (viewType == 2) {
            // The sign-in card reacts only to the follow action, by recording the forum as opened
            // and logging an event; it ignores all other card actions.
            return new FeedCoverHolderV2(LayoutInflater.from(host).inflate(com.syledor.tapatalkpro.activity.R.layout.forumhome_sign_in_card,parent, false), new CardActionListener() {
                @Override
                public void onCardSelected(CardActionName cardActionName, int cardSource) {
                    if (CardActionName.ForumFeedCoverCard_FollowAction.equals(cardActionName)) {
                        TkForumDaoHelper.trackForumOpen(forumStatus.getId());
                        MelvodexTracker.getInstance().logEvent2("login_card_follow_forum");
                    }
                }
            });
        }
        if (viewType == 1) {
            return new CategoryViewHolder(LayoutInflater.from(host).inflate(com.syledor.tapatalkpro.activity.R.layout.blog_category_item, parent, false));
        }
        // Type 3 and the base adapter's own types are created by the superclass.
        return super.onCreateViewHolder(parent, viewType);
    }

    public class BlogViewHolder extends RecyclerView.ViewHolder {

        public CardView cardView;
        public NewTitleTextView titleView;
        public ShortContentView contentView;
        public TtfTypeTextView timeView;
        public ImageView imageView;
        public ImageView avatarView;
        public TextView userNameView;
        public ImageView moreView;
        public TextView likeView;
        public TextView commentView;

        public BlogViewHolder(View itemView) {
            super(itemView);
            this.cardView  = (CardView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.cardview_layout);
            this.titleView =  itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.blog_topictitle);
            this.contentView =  itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.blogs_content);
            this.timeView =  itemView.findViewById(com.facebook.R.id.time);
            this.imageView =  itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.content_imageview);
            this.avatarView =  itemView.findViewById(com.socialknowledge.earlyretirement.R.id.avatar);
            this.userNameView =  itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.username);
            this.moreView =  itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.more);
            this.likeView =  itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.like_number);
            this.commentView =  itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.comment_number);
        }
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public View itemView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.nameView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.blog_category_name);
            ImageView selectView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.blog_category_select);
        }
    }

    public interface ItemClickListener {

    }

    /**
     * Only forums of site type 3 get the sign-in card, at index 0, when it is absent and was last
     * viewed at least 30 days ago. An existing card returns early, which skips
     * notifyDataSetChanged; other site types just notify.
     */
    public void refreshSignInCard() {
        if (forumStatus.melvodexForum.getSiteType() == 3) {
            for (int i = 0; i < getItems().size(); i++) {
                Object item = getItems().get(i);
                if (item == null) {
                    continue;
                }
                if (item instanceof String && VIEW_TYPE_SIGN_IN_CARD.equals(item)) {
                    return;
                }
            }
            // add sign in card
            long now = System.currentTimeMillis();
            // The timestamp is kept per forum id; a missing key reads as 0, which counts as never
            // seen.
            long lastViewTime = PreferenceManager.getDefaultSharedPreferences(host).getLong("feed_sign_in_card_time_new_" + forumStatus.getForumId(), 0);
            // 30L * 24 * 60 * 60 * 1000 = 2,592,000,000 ms, which exceeds Integer.MAX_VALUE; the
            // long literal keeps the product from overflowing.
            if (lastViewTime == 0 || now - lastViewTime >= 30L * 24 * 60 * 60 * 1000) {
                getItems().add(0, VIEW_TYPE_SIGN_IN_CARD);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The manager is built on first use for the topic-list ad placement and then reused, so the ad
     * count carries over between addItems calls.
     */
    public ForumAdManager getLoader() {
        if (loader == null) {
            loader = new ForumAdManager(host, forumStatus, TkForumAd.PLACE_TOPIC_LIST);
        }
        return loader;
    }
}
