/*
 * Shows a feed as a RecyclerView list of mixed cards: marker strings, recommendation models,
 * topics, blog items, forum lists and TypedValue2 groups. getItemViewType turns each item into a
 * numeric view type, onCreateViewHolder inflates the matching holder, and onBindViewHolder casts
 * the holder back and fills it. The marker cards read side lists that callers fill before binding,
 * such as subforums, inbox, online users, announcements and recommended users. Holders report taps
 * through four callback objects, which map a position to its item and pass it to the listener
 * fields. addCards appends cards and then calls insertVipAds, which spaces inline ads using
 * vipAdsIndex; clearCards resets that index.
 */
package app.feed.card;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import app.ads.AdController;
import app.ads.ForumAdManager;
import app.cache2.PrefsUtil;
import app.creategroup.ui.ForumUpdateViewHolder;
import app.feed.card2.CardActionCallback;
import app.feed.card2.CardActionCallback2;
import app.feed.card2.CardActionListener2;
import app.feed.card2.CardActionListener3;
import app.feed.card2.CardBackgroundHolder;
import app.feed.card2.CardClickCallback;
import app.feed.card2.CardEventListener;
import app.feed.card2.CardItemCallback;
import app.feed.card2.CardMoreActionHandler;
import app.feed.card2.CategoryCardHolder;
import app.feed.card2.DonationCardHolder;
import app.feed.card2.FeedCoverHolderV2;
import app.feed.card2.FollowForumCardHolder;
import app.feed.card2.ForumGroupHolder;
import app.feed.card2.GroupCardViewHolder;
import app.feed.card2.GroupItemDecoration;
import app.feed.card2.PersonalizeCardHolder;
import app.feed.card2.PositionHolder;
import app.feed.card2.QuickActionCardHolder;
import app.feed.card2.RecommendUsersCardHolder;
import app.feed.card2.TopicCardViewHolder;
import app.feed.card2.VipBannerHolder;
import app.feed.card2.WelcomeMessageHolder;
import app.feed.card2.WelcomeMessageRefresh;
import app.forum.viewmodel.FollowForumViewModel;
import app.forum.cache.AppUtils;
import app.forum.cache.ForumCache;
import app.forum.follow.ThemeStyler;
import app.forum.home.BlogContentViewBuilder;
import app.gallery.GalleryCallback;
import app.handler.DelayHandler;
import app.handler.LinkedRunnable;
import app.account.sync.SearchManager.EmptyTag;
import app.account.sync.SearchManager.ForumList;
import app.post.data.PostContentCopy;
import app.post.data.TypedValue2;
import app.text.StringHelper;
import app.toolbar.BaseForumActivity;
import app.toolbar.BaseToolbarActivity;
import app.util.DateUtils;
import app.util.ErrorLogger;
import app.util.SettingsUtil;
import app.util.StringUtils;
import app.util.ThemeColors;

import com.melvodex.base.cache.dao.entity.TkForumAd;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.FeedRecommendDataModel;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.bean.PrivateMessage;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.view.ForumUpdateView;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.util.UserAgent;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;
import com.melvodex.postlib.model.TopicReplyInfoBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Implements GalleryCallback so a topic menu can remove or redraw cards, and CardActionListener so
 * holders can report a selected card through onCardSelected.
 */
public class FeedCardAdapter extends FeedListAdapter implements GalleryCallback, CardActionListener {

    /**
     * Built in the constructor from the item list. It binds the confirm and user-state cards and
     * is handed to the recommended-users click listeners.
     */
    public FeedCardHelper adapterHelper;
    /**
     * Null means the feed is not tied to one forum. When it is set, the constructor sets hasLogin,
     * getFeedLoader picks the topic-list ad place, and getForumById returns its forum for every
     * id. The user-state, donation and marker-built recommended-users branches read it without a
     * null check, so those markers need a forum status.
     */
    public ForumStatus forumStatus;
    public Activity activity;
    /**
     * Read through getRecommendedUsers and bound only for the "item_forum_recommendedUsers"
     * marker, where it becomes the data list of a generated "people" model.
     */
    public List<UserBean> recommendedUsers;
    public List<Subforum> subscribedSubforums;
    /**
     * Receives events relayed by cardActionCallback2. If it is null, those events are dropped.
     */
    public CardEventListener cardClickListener;
    /**
     * Receives events relayed by cardActionCallback, which is passed to most holders, such as the
     * donation, welcome-message and forum-update cards.
     */
    public CardActionDataListener actionListener;
    /**
     * Gets selections through onCardSelected and is passed directly to the donation and
     * forum-group holders.
     */
    public CardActionListener2 cardListener;
    /**
     * Gets the more-menu actions relayed by cardActionListener. If it is null, those actions are
     * ignored.
     */
    public CardActionListener3 moreActionListener;
    /**
     * itemCallback acts only when this is non-null. The click itself opens the forum through
     * ViewGroupUtilsApi14.openCardForum and does not call this object.
     */
    public CardClickCallback clickCallback;
    public List<Subforum> upperSubforums;
    public List<UserBean> onlineUsers;
    /**
     * Content for the welcome-message card. When it is null, that card is collapsed to zero
     * height.
     */
    public PostContentCopy postContentCopy;
    /**
     * Set in the constructor only, and true exactly when a non-null forum status was given. It
     * picks forum-feed or user-feed flags on topics, the first ad position, the users-card title
     * and the VIP banner argument.
     */
    public boolean hasLogin = false;
    /**
     * Set to true by addSignInCard only. Nothing shown here clears it.
     */
    public boolean hasSignInCard;
    public List<PrivateMessage> inboxMessages;
    public ArrayList<Topic> topics;
    public List<NotificationData> notifications;
    /**
     * Number of header rows ahead of the feed when there is no forum status. The first inline ad
     * goes at headerOffset + 1.
     */
    public int headerOffset;
    /**
     * Created lazily; read it through getFeedLoader so it is never null.
     */
    public ForumAdManager feedLoader;
    /**
     * Where the next round of inline ads starts from. 0 means no placement has happened yet. After
     * each ad slot it holds that slot + 1, and clearCards sets it back to 0.
     */
    public int vipAdsIndex = 0;
    /**
     * Searched by getForumById before the shared ForumCache, and only when there is no forum
     * status.
     */
    public ArrayList<MelvodexForum> forums;
    /** Set when the list shows cards kept from an earlier load. */
    public boolean hasCachedData;

    /**
     * Passed to every list-style holder. It forwards more-menu actions with their input object and
     * index to moreActionListener.
     */
    public CardMoreActionHandler cardActionListener = new CardMoreActionHandler() {
        @Override
        public void onCardAction(CardActionName cardActionName, Object input, int index) {
            if (moreActionListener != null) {
                moreActionListener.onCardAction(cardActionName, input, index);
            }
        }
    };

    /**
     * Maps the index to its item, or null when the index is outside the list, and opens that
     * item's forum in the activity with the current forum status.
     */
    public CardItemCallback itemCallback = new CardItemCallback() {
        @Override
        public void onItemClick(CardActionName cardActionName, int index) {
            if (clickCallback != null) {
                // The range check turns a stale index, such as one from a card removed after the
                // holder was bound, into null rather than an IndexOutOfBoundsException.
                Object data = index >= 0 && index < getItemCount() ? getItems().get(index) : null;
                ViewGroupUtilsApi14.openCardForum(data, activity, forumStatus);
            }
        }
    };

    /**
     * Same index-to-item step as itemCallback, but the result goes to cardClickListener.
     */
    public CardActionCallback2 cardActionCallback2 = new CardActionCallback2() {
        @Override
        public void onCardAction(CardActionName cardActionName, int index) {
            if (cardClickListener != null) {
                Object data = index >= 0 && index < getItemCount() ? getItems().get(index) : null;
                cardClickListener.onCardEvent(cardActionName, data, index);
            }
        }
    };

    /**
     * Relays to actionListener. PersonalizeCardHolder, DonationCardHolder, ForumUpdateViewHolder,
     * WelcomeMessageHolder and all list-style holders get this one.
     */
    public CardActionCallback cardActionCallback = new CardActionCallback() {
        @Override
        public void onCardAction(CardActionName cardActionName, int index) {
            if (actionListener != null) {
                Object data = index >= 0 && index < getItemCount() ? getItems().get(index) : null;
                actionListener.onCardAction(cardActionName, data, index);
            }
        }
    };

    /**
     * Passes null as the second argument to the FeedListAdapter constructor, so the item list
     * comes from the base class. The forum status must be set before FeedCardHelper is built,
     * which is why the helper is created last.
     */
    public FeedCardAdapter(Activity activity, @Nullable ForumStatus forumStatus) {
        super(activity, null);
        this.activity = activity;
        if (forumStatus != null)
            hasLogin = true;
        if (activity instanceof SlidingMenuActivity) {
            MelvodexForum forum = ((SlidingMenuActivity) activity).melvodexForum;
        }
        this.forumStatus = forumStatus;
        // The helper is given this adapter's item list and the adapter itself.
        adapterHelper = new FeedCardHelper(activity, getItems(), this);
    }

    /**
     * Keeps the sign-in card at the top. If a copy is already in the list, the first one is
     * removed and the marker is inserted again at index 0. With no list, it returns without
     * setting hasSignInCard.
     */
    public void addSignInCard() {
        if (getItems() == null) {
            return;
        }
        if (getItems().contains("item_sign_in_card")) {
            getItems().remove("item_sign_in_card");
        }
        hasSignInCard = true;
        getItems().add(0, "item_sign_in_card");
    }

    /**
     * Empties the list, releases the loader's ads and resets ad spacing so the next insertVipAds
     * starts fresh. It does not notify the RecyclerView. getFeedLoader creates a loader here if
     * none exists yet.
     */
    public void clearCards() {
        getItems().clear();
        getFeedLoader().destroyAds();
        vipAdsIndex = 0;
    }

    /**
     * A negative index is ignored. An index at or beyond the size removes nothing but still
     * refreshes. If the list ends up empty, the "nodata_view_card" marker is added so the base
     * adapter shows its empty card.
     */
    public void removeCardAt(int index) {
        if (index < 0) {
            return;
        }

        if (getItems().size() > index) {
            getItems().remove(index);
        }
        if (getItems().size() == 0) {
            getItems().add("nodata_view_card");
        }
        notifyDataSetChanged();
    }

    /**
     * Created once and cached, with its placement fixed by whether forumStatus was set at the
     * first call. A later change to forumStatus does not change the placement.
     */
    public ForumAdManager getFeedLoader() {
        if (feedLoader == null) {
            if (forumStatus == null) {
                feedLoader = new ForumAdManager(activity, null, null, null, TkForumAd.Place_Feed);
            } else {
                feedLoader = new ForumAdManager(activity, forumStatus, TkForumAd.PLACE_TOPIC_LIST);
            }
        }
        return feedLoader;
    }

    /**
     * Lazily created list for the upper-forums card. Callers fill the returned list in place.
     */
    public List<Subforum> getUpperSubforums() {
        if (upperSubforums == null) {
            upperSubforums = new ArrayList<Subforum>();
        }
        return upperSubforums;
    }

    /**
     * Lazily created list for the currently-online card.
     */
    public List<UserBean> getOnlineUsers() {
        if (onlineUsers == null) {
            onlineUsers = new ArrayList<UserBean>();
        }
        return onlineUsers;
    }

    /**
     * Gives a topic or blog item its forum when it arrived without one. With a forum status, the
     * id is ignored and the current forum is returned. Otherwise it compares
     * String.valueOf(getId()) with the id, so "42" matches a forum whose id is 42, and falls back
     * to ForumCache when nothing matches, including when id is null.
     */
    public MelvodexForum getForumById(String id) {

        //Return current forum
        if (forumStatus != null) {
            return forumStatus.melvodexForum;
        }


        if (forums == null) {
            forums = new ArrayList<>();
        }
        for (MelvodexForum melvodexForum : forums) {
            if (String.valueOf(melvodexForum.getId()).equals(id)) {
                return melvodexForum;
            }
        }
        return ForumCache.InstanceHolder.INSTANCE.getForumByIdString(id);
    }


    /**
     * Lazily created list for the inbox card.
     */
    public List<PrivateMessage> getInboxMessages() {
        if (inboxMessages == null) {
            inboxMessages = new ArrayList<PrivateMessage>();
        }
        return inboxMessages;
    }


    /**
     * Backs the announcements card with the topics field, creating it on first use.
     */
    public ArrayList<Topic> getAnnouncements() {
        if (topics == null) {
            topics = new ArrayList<Topic>();
        }
        return topics;
    }

    /**
     * Lazily created list behind the marker-based recommended-users card.
     */
    public List<UserBean> getRecommendedUsers() {
        if (recommendedUsers == null) {
            recommendedUsers = new ArrayList<UserBean>();
        }
        return recommendedUsers;
    }

    /**
     * Lazily created list for the subscribed-subforums card.
     */
    public List<Subforum> getSubscribedSubforums() {
        if (subscribedSubforums == null) {
            subscribedSubforums = new ArrayList<Subforum>();
        }
        return subscribedSubforums;
    }

    /**
     * True only for a forum that does not allow guests and where the user is not logged in.
     * Without a forum status it is always false.
     */
    public boolean needsLogin() {
        if (forumStatus != null) {
            return !forumStatus.isGuestOkay() && !forumStatus.isLogin();
        } else {
            return false;
        }
    }

    /**
     * Removes the first item equal to data, adds the no-data marker if the list is now empty, and
     * redraws the whole list.
     */
    public void removeCard(Object data) {
        if (getItems().contains(data)) {
            getItems().remove(data);
        }
        if (getItems().size() == 0) {
            getItems().add("nodata_view_card");
        }
        notifyDataSetChanged();
    }

    // The topic menu (GalleryCallback) hands back a topic to drop, or nothing when the list only
    // needs redrawing.
    @Override
    public void onSelected(Object object) {
        removeCard(object);
    }

    @Override
    public void onCancel() {
        // Cancelling the topic menu only redraws the list.
        refresh();
    }

    /**
     * A full redraw. Positions and types are computed again from the current item list.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Callbacks use this as the upper bound when mapping an index to an item.
     */
    @Override
    public int getItemCount() {
        return getItems().size();
    }

    /**
     * Marker strings are matched by exact text, and any unknown string, object or TypedValue2 id
     * falls through to the base adapter. Some types are shared on purpose: a "people" model and
     * the "item_forum_recommendedUsers" marker both become 16777734, and the gallery model and the
     * gallery marker both become 16777475, so the bind branches check the item's class.
     */
    @Override
    public int getItemViewType(int position) {
        Object obj = getItems().get(position);
        if (obj instanceof String) {
            String topicType = (String) obj;
            if ("item_welcome".equals(topicType)) {
                return 16781313;
            } else if ("nodata_view_card".equals(topicType)) {
                return 1002;
            } else if ("item_sign_in_card".equals(topicType)) {
                return 16785409;
            } else if ("item_next_step_card".equals(topicType)) {
                return 16785410;
            } else if ("item_user_state".equals(topicType)) {
                return 16785412;
            } else if ("item_forum_subscribed_forums".equals(topicType)) {
                return 16777736;
            } else if ("item_donation".equals(topicType)) {
                return 16785416;
            } else if ("item_forum_recommendedUsers".equals(topicType)) {
                return 16777734;
            } else if ("item_forum_forums".equals(topicType)) {
                return 16777733;
            } else if ("item_space".equals(topicType)) {
                return 29;
            } else if ("item_lite_ann_topics".equals(topicType)) {
                return 16777730;
            } else if ("item_welcome_message".equals(topicType)) {
                return 16785411;
            } else if ("item_forum_feed_gallery".equals(topicType)) {
                return 16777475;
            } else if ("item_inbox".equals(topicType)) {
                return 16777732;
            } else if ("item_notification".equals(topicType)) {
                return 16777735;
            } else if ("item_currently_online".equals(topicType)) {
                return 16777745;
            } else if ("item_quick_action".equals(topicType)) {
                return 16781315;
            } else if ("item_vip_ads".equals(topicType)) {
                return 16785415;
            } else if ("personalize_melvodex".equals(topicType)) {
                return 16781318;
            } else if ("item_scroll_card".equals(topicType)) {
                return 16781319;
            }
        } else if (obj instanceof ForumList) {
            // A ForumList is bound by reading its forums field into the ForumGroupHolder.
            return 16777474;
        } else if (obj instanceof BlogListItem) {
            // Blogs and topics carry their own card type, which is expected to satisfy
            // isAnyCardType() so they reach the shared topic-card branch.
            return ((BlogListItem) obj).getCardType();
        } else if (obj instanceof FollowForumViewModel) {
            // Follow-forum view models use their own card with a forum summary.
            return 16781314;
        } else if (obj instanceof FeedRecommendDataModel) {
            // The model's feed type picks the card. For example, "trendinglist", "blogs" and
            // "trend_tags" all become 16777479 and share the GroupCardViewHolder branch, while
            // "category" becomes the CategoryCardHolder type. Any other feed type goes to the base
            // adapter.
            FeedRecommendDataModel model = (FeedRecommendDataModel) obj;
            if ("recommend_forums".equals(model.getFeedType())) {
                return 16777473;
            } else if ("people".equals(model.getFeedType())) {
                return 16777734;
            } else if ("trendinglist".equals(model.getFeedType())) {
                return 16777479;
            } else if ("blogs".equals(model.getFeedType())) {
                return 16777479;
            } else if ("gallery".equals(model.getFeedType())) {
                return 16777475;
            } else if ("trend_tags".equals(model.getFeedType())) {
                return 16777479;
            } else if ("category".equals(model.getFeedType())) {
                return 16777476;
            }
        } else if (obj instanceof Topic) {
            // Like blog items, a Topic supplies its own view type.
            return ((Topic) obj).getCardType();
        } else if (obj instanceof EmptyTag) {
            // EmptyTag items get the profile-confirm card, bound with a null user type.
            return 16781317;
        } else if (obj instanceof TypedValue2) {
            // The TypedValue2 id picks the card. 13 gives the notification card, 15 gives the
            // trending card, and 2, 3, 7, 8 and 9 give the group card, whose bind branch uses the
            // same id again to choose its actions.
            TypedValue2 element = (TypedValue2) obj;
            if (element.id == 13) {
                return 16777735;
            } else if (element.id == 3) {
                return 16777479;
            } else if (element.id == 2) {
                return 16777479;
            } else if (element.id == 15) {
                return 16777475;
            } else if (element.id == 8) {
                return 16777479;
            } else if (element.id == 9) {
                return 16777479;
            } else if (element.id == 7) {
                return 16777479;
            }
        }

        return super.getItemViewType(position);
    }

    /**
     * Recomputes the view type and casts the holder to the class that onCreateViewHolder made for
     * that type. The two methods must map each type to the same holder class, or the cast fails
     * with a ClassCastException.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object obj = getItems().get(position);
        int viewType = getItemViewType(position);

        if (16781317 == viewType) {
            // The helper fills the confirm card without a user type in this case.
            adapterHelper.bindCard((FeedCardHelper.FeedConfirmViewHolder) holder, null);
        } else if (16785412 == viewType) {
            // The user-state card needs a forum status, because the user type comes from it.
            adapterHelper.bindCard((FeedCardHelper.FeedConfirmViewHolder) holder, forumStatus.getUserType());
        } else if (16781314 == viewType) {
            FollowForumCardHolder followForumCardHolder = (FollowForumCardHolder) holder;
            FollowForumViewModel model = (FollowForumViewModel) obj;
            MelvodexForum forum = model.melvodexForum;
            // A follow-forum model without a forum is left unbound.
            if (forum != null) {
                followForumCardHolder.forumCard.bindForum(forum);
            }
        } else if (16785409 == viewType) {
            FeedCoverHolderV2 signInCardHolder = (FeedCoverHolderV2) holder;
            // The activity must be a BaseForumActivity for the sign-in card.
            signInCardHolder.bind((BaseForumActivity) activity, forumStatus);
        } else if (16777734 == viewType) {
            FeedRecommendDataModel model;
            // This type is shared with "people" models, so the marker is told apart by its text.
            // It gets a generated model built from the current forum and the recommendedUsers
            // list.
            if (obj instanceof String && "item_forum_recommendedUsers".equals(getItems().get(position))) {
                model = new FeedRecommendDataModel();
                model.setFeedType("people");
                model.setForumName(forumStatus.melvodexForum.getName());
                model.setForumID(forumStatus.getForumId());
                model.setDataList((ArrayList) getRecommendedUsers());
            } else {
                model = (FeedRecommendDataModel) obj;
            }

            FeedCardHelper helper = adapterHelper;
            RecommendUsersCardHolder usersHolder = (RecommendUsersCardHolder) holder;
            ArrayList dataList = model.getDataList();
            usersHolder.forumStatus = forumStatus;
            // A non-empty list shows the list views and hides the placeholder. An empty list
            // leaves the visibility as the holder already had it.
            if (AppUtils.isCollectionNotEmpty(dataList)) {
                usersHolder.recyclerView.setVisibility(View.VISIBLE);
                usersHolder.blankView.setVisibility(View.VISIBLE);
                usersHolder.selectAllButton.setVisibility(View.VISIBLE);
                usersHolder.placeholderView.setVisibility(View.GONE);
            }
            // The holder gets its own copy of the users, so later changes to the model's list do
            // not reach it. The data list must not be null, because the ArrayList copy constructor
            // throws on null.
            usersHolder.users = new ArrayList<>(dataList);
            // With exactly one user the more-action icon is hidden; with zero or several users it
            // shows.
            if (usersHolder.users.size() == 1) {
                usersHolder.moreActionIcon.setVisibility(View.GONE);
            } else {
                usersHolder.moreActionIcon.setVisibility(View.VISIBLE);
            }
            RecyclerView.Adapter usersListAdapter = usersHolder.adapter;
            // The inner users adapter is created on the first bind of this holder. Later binds
            // reuse it and only notify it, because the users field was just replaced.
            if (usersListAdapter == null) {
                RecommendUsersCardHolder.RecommendUsersAdapter newAdapter = usersHolder.adapter = usersHolder.new RecommendUsersAdapter();
                usersHolder.recyclerView.setAdapter(newAdapter);
            } else {
                usersListAdapter.notifyDataSetChanged();
            }
            AppUtils.tintActionView(usersHolder.activity, usersHolder.moreActionIcon);
            // A forum-specific model gets a "top users in" title with the upper-cased forum name.
            // The KEY_GLOBAL model gets the opinion-leaders title and shows forum names on the
            // user rows.
            if (!FeedRecommendDataModel.KEY_GLOBAL.equals(model.getForumID())) {
                usersHolder.titleView.setText(usersHolder.activity.getString(R.string.top_users_in, model.getForumName().toUpperCase()));
                usersHolder.showForumName = false;
            } else {
                StringHelper.setUpperCaseText(usersHolder.activity, R.string.opinion_leaders_to_follow, usersHolder.titleView);
                usersHolder.showForumName = true;
            }
            // The header button gets one of two listeners, depending on whether the holder is in
            // forum-profile mode. Both get the helper, the model and the holder.
            if (usersHolder.isForumProfileMode) {
                usersHolder.selectAllButton.setOnClickListener(new UsersAltSubtitleClickListener(helper, model, usersHolder));
            } else {
                usersHolder.selectAllButton.setOnClickListener(new UsersSubtitleClickListener(helper, model, usersHolder));
            }
            usersHolder.moreActionIcon.setOnClickListener(new UsersViewAllClickListener(helper, model, usersHolder));
            // In a forum feed this comes last, so it replaces either title set above with the
            // opinion-leaders string.
            if (hasLogin) {
                String title = activity.getString(R.string.opinion_leaders_to_follow);
                usersHolder.titleView.setText(title);
            }
        } else if (16777473 == viewType) {
            GroupCardViewHolder cardViewHolder = (GroupCardViewHolder) holder;
            FeedRecommendDataModel model = (FeedRecommendDataModel) obj;
            cardViewHolder.moreAction = CardActionName.TrendingCard_Feed_Recommend_Forum_MoreAction;
            // The recommended-forums card gets a vertical layout manager on every bind.
            LinearLayoutManager manager = new LinearLayoutManager(cardViewHolder.itemView.getContext(), LinearLayoutManager.VERTICAL, false);
            cardViewHolder.recyclerView.setLayoutManager(manager);
            // The decoration is added only when the list has none, so binding the recycled holder
            // again does not add more spacing each time.
            if (cardViewHolder.recyclerView.getItemDecorationCount() <= 0) {
                cardViewHolder.recyclerView.addItemDecoration(new GroupItemDecoration(cardViewHolder), -1);
            }
            cardViewHolder.bindData(model.getDataList(), cardViewHolder.forumStatus, cardViewHolder.adapter);
            cardViewHolder.subtitleView.setVisibility(View.GONE);
            cardViewHolder.forumIcon.setVisibility(View.GONE);
            cardViewHolder.dividerView.setVisibility(View.GONE);
            // The title names the source forum unless the model is the global one, which gets the
            // upper-cased "you might also like" title.
            if (!FeedRecommendDataModel.KEY_GLOBAL.equals(model.getForumID())) {
                cardViewHolder.titleView.setText(cardViewHolder.itemView.getContext()
                        .getString(R.string.members_also_follow, model.getForumName()));
            } else {
                StringHelper.setUpperCaseTextFromView(cardViewHolder.itemView, R.string.you_might_also_like, cardViewHolder.titleView);
            }
        } else if (16777476 == viewType) {
            ((CategoryCardHolder) holder).setCategories(((FeedRecommendDataModel) obj).getDataList());
        } else if (16777474 == viewType) {
            ForumGroupHolder groupHolder = (ForumGroupHolder) holder;
            // The holder is given the forums carried by the ForumList item at this position.
            groupHolder.updateForums(((ForumList) getItems().get(position)).forums);
        } else if (16785416 == viewType) {
            DonationCardHolder donationCardHolder = (DonationCardHolder) holder;
            // The donation card needs a forum status. An empty donation message falls back to the
            // default description string.
            String message = forumStatus.melvodexForum.getTkForum().getDonationMessage();
            Context context = donationCardHolder.context;
            // The button gets a state selector drawable in the activity's tint colour. The
            // holder's context must be a BaseForumActivity.
            StateListDrawable stateListDrawable = ThemeStyler.getSelectorDrawable(
                    context,
                    ThemeColors.ThemeColorsHolder.INSTANCE.getTintColor((BaseForumActivity) context)
            );
            donationCardHolder.donateButton.setBackground(stateListDrawable);
            if (StringUtils.isEmpty(message))
                donationCardHolder.descriptionView.setText(donationCardHolder.context.getString(R.string.donation_des));
            else {
                donationCardHolder.descriptionView.setText(message);
            }
        } else if (isAnyCardType(viewType)) {
            if (obj instanceof Topic) {
                Topic topic = (Topic) obj;
                // The forum is looked up once and stored on the topic, so later binds skip the
                // lookup.
                if (topic.getMelvodexForum() == null) {
                    topic.setMelvodexForum(getForumById(topic.getMelvodexForumId()));
                }
                topic.setFeedTopic(true);
                // A forum feed marks the topic as a home card and a forum-feed topic. Without a
                // forum status it is a user-feed topic instead, and that flag later limits the
                // preview to two lines.
                if (hasLogin) {
                    topic.setHomeCard(true);
                    topic.setForumFeedTopic(true);
                } else {
                    topic.setUserFeedTopic(true);
                }
                // The stored card position is one-based: the item at adapter position 0 is
                // recorded as 1.
                topic.setCardPosition(position + 1);
                ForumStatus status = forumStatus;
                if (status != null) {
                    // Lite mode is copied only when there is a forum status. Otherwise the topic
                    // keeps whatever value it already had.
                    topic.setLiteMode(status.isLiteMode());
                }
                TopicCardViewHolder topicHolder = (TopicCardViewHolder) holder;
                topicHolder.bindHeaderTitle(topic);
                topicHolder.bindAvatar(topic);
                // The topic's stats sit in the lite header only.
                if (!topicHolder.isHomeCard) {
                    topicHolder.bindTopicStatus(topic);
                }
                // A lite-mode topic in a card that is not a home card shows its time, a new-post
                // marker and a styled title. Otherwise the forum-name line is filled, if the
                // layout has one.
                if (topic.isLiteMode() && !topicHolder.isHomeCard) {
                    topicHolder.bindTime(topic);
                    topicHolder.bindNewPostMarker(topic);
                    topicHolder.titleView.setTitleStyle(topic.isDeleted(), topic.getNewPost());
                } else if (topicHolder.forumNameView != null) {
                    // Feed types other than the two "follows" types show the forum name, with a
                    // "trending in" prefix for "trending". The follows types show the subforum
                    // name (or the forum name) on primary card types, and the plain forum name on
                    // other types.
                    if (!"follows_tt_topic".equals(topic.getFeedType())
                            && !"follows_feed".equals(topic.getFeedType())) {
                        if ("trending".equals(topic.getFeedType())) {
                            topicHolder.forumNameView.setText(topicHolder.context.getString(R.string.trending_in) + " " + topic.getMelvodexForumName());
                        } else {
                            topicHolder.forumNameView.setText(topic.getMelvodexForumName());
                        }
                    } else if (FeedListAdapter.isPrimaryType(viewType)) {
                        topicHolder.forumNameView.setText(topic.getSubforumNameOrMelvodexForumName());
                    } else {
                        topicHolder.forumNameView.setText(topic.getMelvodexForumName());
                    }
                }
                UserAgent.setTopicTitle(topicHolder.titleView, topic);
                if (topic.isUserFeedTopic()) {
                    topicHolder.contentView.setMaxLines(2);
                }
                // If the topic carries replies, the card previews the first reply's short content
                // in place of the topic body.
                if (!AppUtils.isEmptyList(topic.getReplyList())) {
                    TopicReplyInfoBean bean = topic.getReplyList().get(0);
                    topicHolder.contentView.setText(bean.getShortContent());
                } else {
                    topicHolder.bindContent(topic);
                }
                // When photo previews are turned off in settings, the photo view is hidden. When
                // they are on, a ready preview object is used if present; otherwise the image is
                // loaded from the topic's URL.
                if (SettingsUtil.isShowPhotoPreview(topicHolder.context)) {
                    if (topic.getPreview() != null) {
                        topicHolder.bindPreview(topic.getPreview());
                    } else {
                        topicHolder.loadPhoto(topic.getTopicImgUrl());
                    }
                } else {
                    topicHolder.photoView.setVisibility(View.GONE);
                }
            } else {
                BlogListItem item = (BlogListItem) obj;
                if (item.getMelvodexForum() == null) {
                    item.setMelvodexForum(getForumById(item.getMelvodexForumId()));
                }
                item.setFeedTopic(true);
                if (hasLogin) {
                    item.setForumFeedTopic(true);
                } else {
                    item.setUserFeedTopic(true);
                }
                TopicCardViewHolder topicHolder = (TopicCardViewHolder) holder;
                // A positive auid selects the Tapatalk-user avatar and name fields; otherwise the
                // forum-user fields are used.
                String avatar = item.getAuid() > 0 ? item.getTtUserAvatar() : item.getAvatar();
                topicHolder.loadAvatar(item.getFeedType(), item.getForumLogo(), avatar, item.isHomeCard(), item.getUserId(),
                        item.getMelvodexForumId());
                Spanned headerTitle = item.getHeaderTitle();
                // The header is built once and cached on the item. It is the themed user name,
                // then a space and the "posted a new article" text, with no action text for
                // "seemore_blog" items.
                if (headerTitle == null) {
                    String userName = item.getAuid() > 0 ? item.getTtUserName() : item.getUserName();
                    String action = "seemore_blog".equals(item.getFeedType()) ? ""
                            : StringHelper.newBuilderFromString(" ").append(topicHolder.context.getString(R.string.post_a_newarticle)).toString();
                    headerTitle = Html.fromHtml(AppUtils.wrapWithThemeFontColor(topicHolder.context, userName, R.color.text_black_3b, R.color.text_white,
                            true) + AppUtils.wrapWithThemeFontColor(topicHolder.context, action, R.color.text_black_3b, R.color.text_white, false));
                    item.setHeaderTitle(headerTitle);
                }
                topicHolder.nameView.setText(headerTitle);
                // The timestamp is in seconds. An empty value or the literal "null" shows no time.
                // Otherwise the value is parsed with Integer.parseInt, which throws on non-numeric
                // text, and shown as relative or absolute time depending on the smart-time
                // setting.
                String time = !StringUtils.isEmpty(item.getTimeStamp()) && !item.getTimeStamp().equals("null")
                        ? DateUtils.isSmartTimeEnabled(topicHolder.context)
                        ? AppUtils.formatRelativeTime(topicHolder.context, Integer.parseInt(item.getTimeStamp()))
                        : AppUtils.formatDateTime(topicHolder.context, Integer.parseInt(item.getTimeStamp())) : "";
                topicHolder.timeView.setText(time);
                topicHolder.forumNameView.setText(item.getForumName());
                topicHolder.titleView.setText(item.getBlogTitle());
                topicHolder.contentView.setText(item.getContentPreview());
                // Only secondary card types show a photo for blog items. The setting and the
                // preview-or-URL choice work the same way as for topics.
                if (FeedListAdapter.isSecondaryType(viewType)) {
                    if (SettingsUtil.isShowPhotoPreview(topicHolder.context)) {
                        if (item.getPreviewInfoBean() != null) {
                            topicHolder.bindPreview(item.getPreviewInfoBean());
                        } else {
                            topicHolder.loadPhoto(item.getPreviewImage());
                        }
                    } else {
                        topicHolder.photoView.setVisibility(View.GONE);
                    }
                }
            }
        } else if (16777736 == viewType) {
            GroupCardViewHolder cardViewHolder = (GroupCardViewHolder) holder;
            List<Subforum> getSubscribedSubforums = getSubscribedSubforums();
            // Sets the inner adapter to display mode 2 for this card, with the subscribed-subforum
            // more and see-more actions.
            cardViewHolder.adapter.displayMode = 2;
            cardViewHolder.moreAction = CardActionName.TrendingCard_ForumFeed_Subscribed_SubForum_MoreAction;
            cardViewHolder.viewAllAction = CardActionName.TrendingCard_ForumFeed_Subscribed_SubForum_SeeMoreAction;
            cardViewHolder.subtitleView.setVisibility(View.GONE);
            StringHelper.setUpperCaseTextFromView(cardViewHolder.itemView, R.string.subscribed_forums, cardViewHolder.titleView);
            cardViewHolder.bindData(getSubscribedSubforums, cardViewHolder.forumStatus, cardViewHolder.adapter);
            // Logs the subscribed list at every bind, using toString() of the whole list.
            ErrorLogger.log("-----------------bind subscribe subforum data " + getSubscribedSubforums().toString());
        } else if (16777730 == viewType) {
            GroupCardViewHolder cardViewHolder = (GroupCardViewHolder) holder;
            ArrayList<Topic> announcements = getAnnouncements();
            // Announcements use display mode 3, hide the subtitle, icon, select-all, divider and
            // blank views, and bind the current forum's announcement topics.
            cardViewHolder.adapter.displayMode = 3;
            cardViewHolder.subtitleView.setVisibility(View.GONE);
            cardViewHolder.forumIcon.setVisibility(View.GONE);
            cardViewHolder.selectAllButton.setVisibility(View.GONE);
            cardViewHolder.dividerView.setVisibility(View.GONE);
            cardViewHolder.blankView.setVisibility(View.GONE);
            StringHelper.setUpperCaseTextFromView(cardViewHolder.itemView, R.string.announcements_and_sticks, cardViewHolder.titleView);
            cardViewHolder.bindData(announcements, cardViewHolder.forumStatus, cardViewHolder.adapter);
        } else if (16785410 == viewType) {
            ForumStatus status = forumStatus;
            // Without a forum status, the forum-update card is not bound at all.
            if (status != null) {
                ForumUpdateViewHolder updateViewHolder = (ForumUpdateViewHolder) holder;
                // Each update row is matched by its view id. It gets a first flag, which is fixed
                // true for description, cover and logo and otherwise follows isTtg or
                // enableWelcomeMessage, and a second flag from the forum's current state. For
                // example, the logo counts only with a non-empty icon URL that is not the default
                // icon. The first-topic row counts once the preference is set or the post count is
                // above 1. Rows with other ids are skipped.
                for (ForumUpdateView view : updateViewHolder.updateViews) {
                    switch (view.getId()) {
                        case com.syledor.tapatalkpro.activity.R.id.forum_update_add_short_desc:
                            updateViewHolder.bindUpdateItem(view, true, StringUtils.isNotEmpty(status.melvodexForum.getDescription()));
                            break;
                        case com.syledor.tapatalkpro.activity.R.id.forum_update_cover:
                            updateViewHolder.bindUpdateItem(view, true, StringUtils.isNotEmpty(status.melvodexForum.getHeaderImgUrl()));
                            break;
                        case com.syledor.tapatalkpro.activity.R.id.forum_update_logo:
                            updateViewHolder.bindUpdateItem(view, true, StringUtils.isNotEmpty(status.melvodexForum.getIconUrl()) &&
                                    !status.melvodexForum.isDefaultIcon());
                            break;
                        case com.syledor.tapatalkpro.activity.R.id.forum_update_share_to_contacts:
                            updateViewHolder.bindUpdateItem(view, status.melvodexForum.isTtg(),
                                    PrefsUtil.hasSharedToContacts(updateViewHolder.itemView.getContext(), status.getForumId()));
                            break;
                        case com.syledor.tapatalkpro.activity.R.id.forum_update_start_first_topic:
                            updateViewHolder.bindUpdateItem(view, status.melvodexForum.isTtg(),
                                    PrefsUtil.isFirstTopicStarted(updateViewHolder.itemView.getContext(), status.getForumId()) ||
                                            status.melvodexForum.getPostCount() > 1);
                            break;
                        case com.syledor.tapatalkpro.activity.R.id.forum_update_welcome_message:
                            updateViewHolder.bindUpdateItem(view, status.melvodexForum.enableWelcomeMessage(), StringUtils.isNotEmpty(status.melvodexForum.getWelcomeMessage()));
                            break;
                        default:
                            break;
                    }
                }
            }
        } else if (16777733 == viewType) {
            GroupCardViewHolder cardViewHolder = (GroupCardViewHolder) holder;
            List<Subforum> upperSubforums = getUpperSubforums();
            app.feed.card2.FeedCardAdapter groupAdapter = cardViewHolder.adapter;
            // Upper forums use display mode 1 and the subforum more and see-more actions.
            groupAdapter.displayMode = 1;
            cardViewHolder.moreAction = CardActionName.TrendingCard_ForumFeed_SubForum_MoreAction;
            cardViewHolder.viewAllAction = CardActionName.TrendingCard_ForumFeed_SubForum_SeeMoreAction;
            cardViewHolder.bindData(upperSubforums, cardViewHolder.forumStatus, groupAdapter);
            cardViewHolder.subtitleView.setVisibility(View.GONE);
            StringHelper.setUpperCaseTextFromView(cardViewHolder.itemView, R.string.upper_forums, cardViewHolder.titleView);
        } else if (29 == viewType) {
            PositionHolder positionHolder = (PositionHolder) holder;
            // The spacer height is 12dp converted to pixels for this activity's density.
            int spaceHeight = AppUtils.dpToPx(activity, 12f);

            // Only reset the layout params when the size changed
            if (positionHolder.height != spaceHeight || positionHolder.width != 0) {
                positionHolder.height = spaceHeight;
                positionHolder.width = 0;
                positionHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, spaceHeight));
            }
        } else if (16777479 == viewType) {
            // Group cards come either from a recommendation model, whose title, subtitle, icon and
            // actions come from the model, or from a TypedValue2, whose actions follow its id.
            if (obj instanceof FeedRecommendDataModel) {
                GroupCardViewHolder cardViewHolder = (GroupCardViewHolder) holder;
                FeedRecommendDataModel model = (FeedRecommendDataModel) obj;
                cardViewHolder.moreAction = model.headMoreActionName;
                cardViewHolder.viewAllAction = model.seeMoreActionName;
                cardViewHolder.titleView.setText(model.title);
                cardViewHolder.subtitleView.setVisibility(View.VISIBLE);
                // A trending list with both start and end times gets "subtitle · date". If both
                // dates are today, the date reads "today". If they differ, a range string is used.
                // If they are the same day but not today, that single date is shown.
                if ("trendinglist".equals(model.getFeedType()) && !StringUtils.isEmpty(model.startTime)
                        && !StringUtils.isEmpty(model.endTime)) {
                    TextView subtitleView = cardViewHolder.subtitleView;
                    StringBuilder builder = new StringBuilder().append(model.subTitle).append(" \u00b7 ");
                    String startTime = model.startTime;
                    String endTime = model.endTime;
                    // Current time is divided by 1000 so that "today" is formatted from seconds,
                    // the same unit as the model's start and end times.
                    String today = DateUtils.formatTimestampString(String.valueOf(System.currentTimeMillis() / 1000L));
                    String startDate = DateUtils.formatTimestampString(startTime);
                    String endDate = DateUtils.formatTimestampString(endTime);
                    if (today.equals(startDate) && today.equals(endDate)) {
                        startDate = cardViewHolder.itemView.getContext().getString(R.string.today);
                    } else if (!startDate.equals(endDate)) {
                        startDate = cardViewHolder.itemView.getContext().getString(R.string.time_to_time, endDate, startDate);
                    }
                    subtitleView.setText(builder.append(startDate).toString());
                } else {
                    cardViewHolder.subtitleView.setText(model.subTitle);
                }
                cardViewHolder.forumIcon.setVisibility(View.VISIBLE);
                // The forum icon falls back to the trending drawable, the same for every device
                // type, and the avatar is sized from the 20sp text dimension.
                AppUtils.loadAvatarImage(model.getForumName(), model.iconUrl, cardViewHolder.forumIcon,
                        AppUtils.getValueByDeviceType(cardViewHolder.itemView.getContext(),
                                com.syledor.tapatalkpro.activity.R.drawable.melvodex_trending,
                                com.syledor.tapatalkpro.activity.R.drawable.melvodex_trending), "",
                        cardViewHolder.itemView.getResources()
                                .getDimension(com.syledor.tapatalkpro.activity.R.dimen.tk_textsize_20));
                // Recommendation groups are bound with a null forum status, unlike the TypedValue2
                // groups below.
                cardViewHolder.bindData(model.getDataList(), null, cardViewHolder.adapter);
                // The tag joins the feed type and forum id, so it is unique per list and forum,
                // for example "trendinglist" with forum "12" gives "trendinglist12".
                cardViewHolder.itemView.setTag(model.getFeedType() + model.getForumID());
            } else {
                GroupCardViewHolder cardViewHolder = (GroupCardViewHolder) holder;
                TypedValue2 element = (TypedValue2) obj;
                ForumStatus status = forumStatus;
                cardViewHolder.adapter.forumStatus = status;
                CardActionName moreAction;
                CardActionName seeMoreAction;
                // Ids 2, 3, 7, 8 and 9 each get their own head-more and see-more actions. Any
                // other id leaves both actions null.
                switch (element.id) {
                    case 2:
                        moreAction = CardActionName.TrendingCard_Trending_Discussion_HeadMore;
                        seeMoreAction = CardActionName.TrendingCard_Trending_Discussion_SeeMore;
                        break;
                    case 3:
                        moreAction = CardActionName.TrendingCard_ForumFeed_NewArticles_HeadMore;
                        seeMoreAction = CardActionName.TrendingCard_ForumFeed_NewArticles_SeeMore;
                        break;
                    case 7:
                        moreAction = CardActionName.ForumFeedUnreadDiscussionsCard_MoreAction;
                        seeMoreAction = CardActionName.Forum_Feed_Unread_DiscussionCard_SeeMoreAction;
                        break;
                    case 8:
                        moreAction = CardActionName.ForumFeedSubscribedDiscussionsCard_MoreAction;
                        seeMoreAction = CardActionName.Forum_Feed_Subscribe_DiscussionCard_SeeMoreAction;
                        break;
                    case 9:
                        moreAction = CardActionName.ForumFeedMostRecentCard_MoreAction;
                        seeMoreAction = CardActionName.Forum_Feed_Most_RecentCard_SeeMoreAction;
                        break;
                    default:
                        moreAction = null;
                        seeMoreAction = null;
                        break;
                }
                cardViewHolder.moreAction = moreAction;
                cardViewHolder.viewAllAction = seeMoreAction;
                cardViewHolder.titleView.setText(element.key);
                cardViewHolder.subtitleView.setVisibility(View.GONE);
                cardViewHolder.forumIcon.setVisibility(View.GONE);
                cardViewHolder.bindData((List) element.data, status, cardViewHolder.adapter);
                // Only the trending-discussion group (id 2) hides its divider.
                if (element.id == 2) {
                    cardViewHolder.dividerView.setVisibility(View.GONE);
                }
            }
        } else if (16785411 == viewType) {
            WelcomeMessageHolder welcomeMessageHolder = (WelcomeMessageHolder) holder;
            PostContentCopy forumData = postContentCopy;
            ForumStatus status = forumStatus;
            // The holder keeps the content from its first bind. It is replaced only when the
            // adapter's content has a different id, compared ignoring case.
            if (welcomeMessageHolder.forumData == null) {
                welcomeMessageHolder.forumData = forumData;
            }
            // With no content, the card is hidden and its layout height is set to 0 so it takes no
            // space in the list. The height is changed only when it was not already 0, so repeated
            // binds do not request layout again.
            if (welcomeMessageHolder.forumData == null) {
                welcomeMessageHolder.itemView.setVisibility(View.GONE);
                welcomeMessageHolder.itemView.setVisibility(View.GONE);
                if (welcomeMessageHolder.itemView.getLayoutParams() != null
                        && welcomeMessageHolder.itemView.getLayoutParams().height != 0) {
                    welcomeMessageHolder.itemView.getLayoutParams().height = 0;
                    View itemView = welcomeMessageHolder.itemView;
                    itemView.setLayoutParams(itemView.getLayoutParams());
                }
            } else {
                welcomeMessageHolder.itemView.setVisibility(View.VISIBLE);
                welcomeMessageHolder.itemView.setVisibility(View.VISIBLE);
                // When content returns, a height of 0 is set back to WRAP_CONTENT so the card can
                // grow again.
                if (welcomeMessageHolder.itemView.getLayoutParams() != null
                        && welcomeMessageHolder.itemView.getLayoutParams().height == 0) {
                    welcomeMessageHolder.itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    View itemView = welcomeMessageHolder.itemView;
                    itemView.setLayoutParams(itemView.getLayoutParams());
                }
                // Different content empties the container, so the check below rebuilds the views
                // for the new message.
                if (!welcomeMessageHolder.forumData.id.equalsIgnoreCase(forumData.id)) {
                    welcomeMessageHolder.forumData = forumData;
                    welcomeMessageHolder.container.removeAllViews();
                }
                // The views are built only when the container is empty, so binding the same
                // message again keeps its existing views.
                if (welcomeMessageHolder.container.getChildCount() == 0) {
                    BlogContentViewBuilder viewBuilder = new BlogContentViewBuilder(
                            (BaseToolbarActivity) welcomeMessageHolder.itemView.getContext(), status, false);
                    // A missing element list becomes an empty one before building, so buildViews
                    // gets a list rather than null.
                    if (forumData.bbElements == null) {
                        forumData.bbElements = new ArrayList<>();
                    }
                    View[] views = viewBuilder.buildViews(forumData.bbElements, forumData, false);
                    // One LinearLayout is kept on the content object and reused across binds. It
                    // is emptied and filled again with the newly built views.
                    if (forumData.postContentLayout == null) {
                        LinearLayout layout = new LinearLayout(welcomeMessageHolder.itemView.getContext());
                        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
                        layout.setOrientation(LinearLayout.VERTICAL);
                        forumData.postContentLayout = layout;
                    }
                    forumData.postContentLayout.removeAllViews();
                    for (View view : views) {
                        forumData.postContentLayout.addView(view);
                    }
                    // A view can have only one parent, so the shared layout is detached from any
                    // earlier container before it is added here.
                    if (forumData.postContentLayout.getParent() instanceof ViewGroup) {
                        ((ViewGroup) forumData.postContentLayout.getParent()).removeView(forumData.postContentLayout);
                    }
                    welcomeMessageHolder.container.addView(forumData.postContentLayout);

                    // Chain the refresh runnable behind a fresh head and post it with a short delay
                    ReentrantLock lock = new ReentrantLock();
                    LinkedRunnable head = new LinkedRunnable(lock, null);
                    Handler handler = new DelayHandler();
                    WelcomeMessageRefresh refresh = new WelcomeMessageRefresh(welcomeMessageHolder, forumData);
                    LinkedRunnable link = new LinkedRunnable(lock, refresh);
                    // Both directions of the links are set while the shared lock is held, so the
                    // new link sits directly after the head.
                    head.lock.lock();
                    try {
                        LinkedRunnable next = head.next;
                        if (next != null) {
                            next.prev = link;
                        }
                        link.next = next;
                        head.next = link;
                        link.prev = head;
                    } finally {
                        head.lock.unlock();
                    }
                    // The wrapper runs the WelcomeMessageRefresh for this holder and content 500
                    // ms after binding.
                    handler.postDelayed(link.wrapper, 500L);
                }
            }
        } else if (16777475 == viewType) {
            TrendingCardHolder cardViewHolder = (TrendingCardHolder) holder;
            // The trending card binds either a recommendation model or a TypedValue2 element.
            // Which one depends on the item's class, since both map to this type.
            if (obj instanceof FeedRecommendDataModel) {
                FeedRecommendDataModel model = (FeedRecommendDataModel) obj;
                cardViewHolder.bindData(model);
            } else {
                TypedValue2 element = (TypedValue2) obj;
                cardViewHolder.bindData(element);
            }
        } else if (16777732 == viewType) {
            GroupCardViewHolder cardViewHolder = (GroupCardViewHolder) holder;
            // The inbox card binds the inbox messages with the current forum status and its inbox
            // actions.
            List<PrivateMessage> inBoxMsgs = getInboxMessages();
            cardViewHolder.moreAction = CardActionName.TrendingCard_ForumFeed_Inbox_MoreAction;
            cardViewHolder.viewAllAction = CardActionName.TrendingCard_ForumFeed_Inbox_SeeMoreAction;
            cardViewHolder.subtitleView.setVisibility(View.GONE);
            cardViewHolder.forumIcon.setVisibility(View.GONE);
            StringHelper.setUpperCaseTextFromView(cardViewHolder.itemView, R.string.inbox, cardViewHolder.titleView);
            cardViewHolder.bindData(inBoxMsgs, cardViewHolder.forumStatus, cardViewHolder.adapter);
        } else if (16777735 == viewType) {
            NotificationCardHolder cardViewHolder = (NotificationCardHolder) holder;
            // The notification card's item is always a TypedValue2, and its data field holds the
            // list.
            TypedValue2 element = (TypedValue2) getItems().get(position);
            cardViewHolder.moreAction = CardActionName.TrendingCard_ForumFeed_Notification_MoreAction;
            cardViewHolder.seeMoreAction = CardActionName.TrendingCard_ForumFeed_Notification_SeeMoreAction;
            List notificationList = (List) element.data;
            cardViewHolder.subTitle.setVisibility(View.GONE);
            cardViewHolder.forumIcon.setVisibility(View.GONE);
            cardViewHolder.trendingTitle.setText(cardViewHolder.itemView.getContext().getString(R.string.notifications).toUpperCase());
            // A non-empty list shows the inner list and divider. An empty list shows the
            // placeholder and leaves the inner adapter's items as they were.
            if (AppUtils.isCollectionNotEmpty(notificationList)) {
                cardViewHolder.recyclerView.setVisibility(View.VISIBLE);
                cardViewHolder.placeholderView.setVisibility(View.GONE);
                cardViewHolder.divider.setVisibility(View.VISIBLE);
                // The diff is computed before the old items are cleared, because it compares the
                // old list with the new one. Dispatching it afterwards lets the inner list animate
                // only what changed, with moves detected.
                androidx.recyclerview.widget.DiffUtil.DiffResult diffResult = androidx.recyclerview.widget.DiffUtil.calculateDiff(
                        new ListDiffCallback<>(cardViewHolder.notificationAdapter.getItems(), notificationList, false), true);
                cardViewHolder.notificationAdapter.getItems().clear();
                FeedListAdapter listAdapter = cardViewHolder.notificationAdapter;
                listAdapter.getItems().addAll((ArrayList) notificationList);
                diffResult.dispatchUpdatesTo(cardViewHolder.notificationAdapter);
            } else {
                cardViewHolder.recyclerView.setVisibility(View.GONE);
                cardViewHolder.divider.setVisibility(View.GONE);
                cardViewHolder.placeholderView.setVisibility(View.VISIBLE);
                cardViewHolder.blankView.setVisibility(View.GONE);
            }
        } else if (16777745 == viewType) {
            // The currently-online card also sets a head-icon action in addition to its more and
            // see-more actions.
            GroupCardViewHolder cardViewHolder = (GroupCardViewHolder) holder;
            List<UserBean> onlineUser = getOnlineUsers();
            ForumStatus status = this.forumStatus;
            cardViewHolder.moreAction = CardActionName.ForumCurrentlyOnlineCard_HeadMoreAction;
            cardViewHolder.viewAllAction = CardActionName.ForumCurrentlyOnlineCard_SeeMoreAction;
            cardViewHolder.forumIconAction = CardActionName.ForumCurrentlyOnlineCard_HeadIconAction;
            StringHelper.setUpperCaseTextFromView(cardViewHolder.itemView, R.string.currently_online, cardViewHolder.titleView);
            cardViewHolder.subtitleView.setVisibility(View.GONE);
            cardViewHolder.bindData(onlineUser, status, cardViewHolder.adapter);
        } else {
            // Any type not handled here, such as the no-data card, is bound by FeedListAdapter.
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        boolean useSuper = false;
        // Types 1000, 1001 and 1002 and the base adapter's delegated types are created by
        // FeedListAdapter, which keeps them in step with its own binding.
        if (1002 == viewType || 1000 == viewType || 1001 == viewType || isDelegatedType(viewType)) {
            useSuper = true;
        }

        if (useSuper) {
            viewHolder = super.onCreateViewHolder(parent, viewType);
        } else if (viewType == 16781317) {
            // The EmptyTag, user-state and personalize cards all inflate the same profile-confirm
            // layout. The personalize card uses a different holder class.
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.feed_confirm_profileinfo_cardview, parent, false);
            viewHolder = new FeedCardHelper.FeedConfirmViewHolder(view);
        } else if (viewType == 16785412) {
            View view =
                    inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.feed_confirm_profileinfo_cardview, parent, false);
            viewHolder = new FeedCardHelper.FeedConfirmViewHolder(view);
        } else if (viewType == 16781314) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.feedcard_followsforum_view, parent, false);
            viewHolder = new FollowForumCardHolder(view, this);
        } else if (viewType == 16785409) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.forumhome_sign_in_card, parent, false);
            viewHolder = new FeedCoverHolderV2(view, this);
        } else if (viewType == 16781318) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.feed_confirm_profileinfo_cardview, parent, false);
            viewHolder = new PersonalizeCardHolder(view, hasLogin, this, cardActionCallback);
        } else if (viewType == 16777734) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.trending_v_list_view, parent, false);
            viewHolder = new RecommendUsersCardHolder(this.activity, view, hasLogin);
        } else if (viewType == 16785416) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.feed_donation_cardview, parent, false);
            viewHolder = new DonationCardHolder(view, cardListener, cardActionCallback);
        } else if (viewType == 16777474) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_recent_forum, parent, false);
            viewHolder = new ForumGroupHolder(view, cardListener);
        } else if (isAnyCardType(viewType)) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.card_layout, parent, false);
            viewHolder = new TopicCardViewHolder(view, viewType, forumStatus == null || !forumStatus.isLiteMode(), this);
        } else if (viewType == 16785410) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.card_forum_update, parent, false);
            viewHolder = new ForumUpdateViewHolder(view, this, cardActionCallback);
        } else if (viewType == 29) {
            // The spacer is built in code as a full-width view 12dp high. The bind step later sets
            // its stored width to 0 and its height to 12dp again.
            View view = new View(this.activity);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(activity, 12f)));
            viewHolder = new PositionHolder(view);
        } else if (viewType == 16785411) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_forum_feed_welcome_message, parent, false);
            viewHolder = new WelcomeMessageHolder(view, cardActionCallback);
        } else if (viewType == 16781315) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_quick_action, parent, false);
            viewHolder = new QuickActionCardHolder(view, this);
        } else if (viewType == 16785415) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.me_item_vip_with_space, parent, false);
            // The VIP banner returns at once. The integer argument is 2 in a forum feed and 1
            // otherwise.
            return new VipBannerHolder(view, hasLogin ? 2 : 1);
        } else if (viewType == 16777475) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.trending_v_list_view, parent, false);
            viewHolder = new TrendingCardHolder(view, forumStatus, cardActionCallback2, itemCallback, cardActionListener, cardActionCallback);
        } else if (viewType == 16781319) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.home_feed_top_three_card, parent, false);
            viewHolder = new CardBackgroundHolder(view);
        } else if (viewType == 16777479
                || viewType == 16777745
                || viewType == 16777732
                || viewType == 16777733
                || viewType == 16777736
                || viewType == 16777473
                || viewType == 16777730) {

            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.trending_v_list_view, parent, false);
            // Each list-style holder gets the current forum status and the four callback objects,
            // so taps reach the listener fields through the index-to-item step.
            viewHolder = new GroupCardViewHolder(view, forumStatus, cardActionCallback2, itemCallback, cardActionListener, cardActionCallback);
        } else if (viewType == 16777735) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.trending_v_list_view, parent, false);
            viewHolder = new NotificationCardHolder(view, forumStatus, cardActionCallback2, itemCallback, cardActionListener, cardActionCallback);
        } else if (viewType == 16777476) {
            View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.trending_v_list_view, parent, false);
            viewHolder = new CategoryCardHolder(view, forumStatus, cardActionCallback2, itemCallback, cardActionListener, cardActionCallback);
        }
        return viewHolder;
    }

    /**
     * Holders report a selection here. The position is mapped to its item, or null when out of
     * range, and passed on to cardListener.
     */
    @Override
    public void onCardSelected(CardActionName cardName, int position) {

        if (cardListener != null) {
            Object data = position >= 0 && position < getItemCount() ? getItems().get(position) : null;
            cardListener.onCardAction2(cardName, data, position);
        }
    }

    /** Cards span the whole width on a phone; a tablet keeps side margins. */
    public boolean isFullWidth() {
        // For example, a smallest width of 411dp gives true and 800dp gives false.
        return activity.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    /**
     * Works out where the next round of inline ads starts, then fills the list with ads from
     * there. On the first run, a forum feed without a VIP card starts at 4, a feed with no forum
     * status starts at headerOffset + 1, and a VIP card at position i gives i + frequency + 1.
     * Later runs start at vipAdsIndex + frequency. That equals the last slot + 1 + frequency, the
     * same step the loop uses, so calling addCards repeatedly keeps the spacing even.
     */
    public void insertVipAds() {
        ForumAdManager loader = getFeedLoader();
        int index = 0;
        if (vipAdsIndex == 0) {
            if (hasLogin) {
                int insideAdsIndex = getItems().indexOf("item_vip_ads");
                if (insideAdsIndex == -1) {
                    index = 4;
                } else {
                    vipAdsIndex = insideAdsIndex;
                    // For example, with the VIP card at 2 and frequency 5, the first ad goes at 8.
                    index = vipAdsIndex + loader.getFrequency() + 1;
                }
            } else {
                int insideAdsIndex = getItems().indexOf("item_vip_ads");
                if (insideAdsIndex == -1) {
                    index = headerOffset + 1;
                } else {
                    vipAdsIndex = insideAdsIndex;
                    index = vipAdsIndex + loader.getFrequency() + 1;
                }
            }
        } else {
            // For example, if the last slot was 10 and frequency is 5, vipAdsIndex is 11 and the
            // next round starts at 16.
            index = vipAdsIndex + loader.getFrequency();
        }

        // A start of 0 is moved to 4, so the get(index - 1) check inside the loop never reads
        // index -1.
        if (index == 0) {
            index = 4;
        }

        // Places inline ads every getFrequency() + 1 slots from the starting index. The bound is
        // re-read on each pass because every insert grows the list. For example, with frequency 5,
        // login and no VIP card, ads go at 4, then 10, then 16, for as long as the index stays
        // within the size.
        while (index <= getItems().size()) {
            if (index <= getItems().size()) {
                // Each slot asks the loader for a new "inside" ad and marks it destroyed before it
                // can be placed.
                AdController inSideAd = loader.createAdItem("inside");
                inSideAd.destroyed = true;

                // Do not place an ad directly after the VIP ads card
                if (!"item_vip_ads".equals(getItems().get(index - 1))) {
                    getItems().add(index, inSideAd);
                }


                // Saved after every slot, placed or skipped, so the next call starts from where
                // this one stopped.
                vipAdsIndex = index + 1;
                index += loader.getFrequency() + 1;
            }
        }
    }

    /**
     * The new cards are appended before ads are placed, so ads can go among them. This method does
     * not notify the RecyclerView.
     */
    public void addCards(ArrayList<Object> cards) {
        getItems().addAll(cards);
        insertVipAds();
    }

}
