/*
 * Base RecyclerView adapter for a mixed list of plain objects. String markers become loading,
 * permission or spacer rows, AdController items become ad rows, and FeedForumItem items become
 * empty-state messages. getItemViewType maps each item to a view type, onCreateViewHolder inflates
 * a layout for it, and onBindViewHolder fills only the message, permission and ad rows. The add
 * helpers check for an existing marker before adding and notify the exact position, falling back
 * to a full refresh if that call throws. onCreateViewHolder checks the runtime subclass to choose
 * a card-style loading layout for certain feed and thread adapters.
 */
package app.feed.card;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.ViewGroupUtilsApi14;

import app.ads.AdController;
import app.ads.AdViewHolder;
import app.feed.card2.ForumActionClickListener;
import app.forum.home.SubscribeFeedAdapter;
import app.forum.home.UnreadFeedAdapter;
import app.notice.award.ThreadAdapter;
import app.feed.item.ForumFeedAdapter;

import app.forum.cache.AppUtils;
import app.util.ErrorLogger;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

public class FeedListAdapter extends RecyclerView.Adapter{
	/**
	 * Other methods read this through getItems, which recreates the list if it was set to null.
	 */
	public volatile ArrayList<Object> items = new ArrayList<>();
	public Activity activity;
	public LayoutInflater inflater;
	public ForumStatus forumStatus;

	/**
	 * Private view types for the marker rows. loading_view_bottom is 2008, which lies inside the
	 * range isDelegatedType covers but is excluded from it.
	 */
	private static final int loading_view_small = 1000;
	private static final int loading_view_full = 1001;
	private static final int message_layout = 1002;
	private static final int permission_lack_layout = 1003;
	private static final int thread_header_loading = 1004;
	private static final int loading_view_bottom = 2008;

	/**
	 * 101 and 102 are in both the primary and the secondary set, and isAnyCardType is the union of
	 * the two sets plus 107 and 108.
	 */
	public static boolean isPrimaryType(int viewType){
		return viewType == 101
				|| viewType == 102
				|| viewType == 104
				|| viewType == 103;
	}

	public static boolean isSecondaryType(int viewType){
		return viewType == 102
				|| viewType == 101
				|| viewType == 105
				|| viewType == 106;
	}

	// view types whose holders are created by AdController
	public boolean isDelegatedType(int viewType){
		// Covers 2000 to 2010 except 2008, which belongs to loading_view_bottom;
		// onCreateViewHolder also tests the bottom spacer before this check.
		return viewType == 2010
				|| viewType == 2000
				|| viewType == 2001
				|| viewType == 2002
				|| viewType == 2003
				|| viewType == 2004
				|| viewType == 2005
				|| viewType == 2006
				|| viewType == 2007
				|| viewType == 2009;
	}

	public boolean isAnyCardType(int viewType){
		return viewType == 104
				|| viewType == 103
				|| viewType == 101
				|| viewType == 102
				|| viewType == 108
				|| viewType == 107
				|| viewType == 105
				|| viewType == 106;
	}

	/**
	 * The last FeedForumItem installed by setCard or setCardDetails.
	 */
	public FeedForumItem tabModel;


	public FeedListAdapter(Activity activity, ForumStatus forumStatus){
		this.activity = activity;
		this.forumStatus = forumStatus;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void addBottomSpace() {
		if(!getItems().contains("bottom_space")) {
			getItems().add("bottom_space");
			try{
				// The marker was just appended, so its index is size minus one.
				notifyItemInserted(items.size() - 1);
			}catch (Exception e){
				notifyDataSetChanged();
			}
		}
	}
	public void addItems(ArrayList<Object> items){
		// Sends no notify call, so the caller must notify the adapter afterwards.
		getItems().addAll(items);
	}

	public Object getItem(int position){
		return getItems().get(position);
	}

	@Override
	public int getItemCount(){
		return getItems().size();
	}

	@Override
	public int getItemViewType(int position) {
		Object item = getItems().get(position);
		// Only these exact marker strings are recognised. Any other String or object falls through
		// to the default view type 0, which onCreateViewHolder serves with the big loading layout.
		if(item instanceof String) {
			String str = (String) item;
			if("melvodex_loading".equals(str))
				return loading_view_small;
			if("full_screen_loading".equals(str))
				return loading_view_full;
			if("no_permission_view".equals(str))
				return permission_lack_layout;
			if("thread_header_loading".equals(str))
				return thread_header_loading;
			if("bottom_space".equals(str))
				return loading_view_bottom;
		}
		// The ad item supplies its own view type; a type outside isDelegatedType would get the big
		// loading layout instead of an ad holder.
		if(item instanceof AdController)
			return ((AdController) item).getAdViewType();
		if(item instanceof FeedForumItem) {
			return message_layout;
		}
		return super.getItemViewType(position);
	}

	public void addFullScreenLoading(){
		if(!getItems().contains("full_screen_loading")){
			getItems().add("full_screen_loading");
			// Unlike the other add helpers, this one always refreshes the whole list.
			notifyDataSetChanged();
		}
	}

	public void addMelvodexLoading(){
		if(!getItems().contains("melvodex_loading")){
			getItems().add("melvodex_loading");
			try{
				notifyItemInserted(items.size() - 1);
			}catch (Exception e){
				notifyDataSetChanged();
			}
		}
	}

	public void setCard(String forumId){
		// Replaces every item with a single empty-state message and refreshes the whole list.
		tabModel = new FeedForumItem(forumId);
		getItems().clear();
		getItems().add(tabModel);
		notifyDataSetChanged();
	}

	public void setCardDetails(String emptyDefault , int titleId, String title , String url) {
		tabModel = new FeedForumItem(emptyDefault, titleId, title, url);
		getItems().clear();
		// The list was just cleared, so this check always passes and the item is always added and
		// refreshed.
		if(!getItems().contains(tabModel)){
			getItems().add(tabModel);
			notifyDataSetChanged();
		}
	}

	public void addThreadHeaderLoading(){
		// The empty check guards the get(0) call on an empty list.
		if(AppUtils.isEmpty(getItems()) || !getItems().get(0).equals("thread_header_loading")){
			getItems().add(0, "thread_header_loading");

			try{
				notifyItemInserted(0);
			}catch (Exception e){
				ErrorLogger.log(e);
				notifyDataSetChanged();
			}
		}
	}

	public View.OnClickListener clickListener = null;

	public ArrayList<Object> getItems() {
		if (null == items) {
			items = new ArrayList<>();
		}
		return items;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Types are tested in this order; the message holder is given this adapter and
		// forumStatus.
		if(message_layout == viewType) {
			View view = inflater.inflate(R.layout.no_data_view, parent, false);
			return new MessageViewHolder(view, this, forumStatus);
		}

		if(permission_lack_layout == viewType){
			View view = inflater.inflate(R.layout.forum_no_permission, parent, false);
			return new app.feed.card2.MessageViewHolder(view);
		}

		if(loading_view_small == viewType || viewType == thread_header_loading){
			// These subclasses get the card-style loading layout. The thread header variant hides
			// its bottom padding, and the feed, subscribe and forum-feed adapters also hide the
			// top padding. Every other adapter gets small_loading.
			if(this instanceof ThreadAdapter || this instanceof FeedCardAdapter || this instanceof UnreadFeedAdapter
					|| this instanceof SubscribeFeedAdapter || this instanceof ForumFeedAdapter){
				RecyclerView.ViewHolder loadingViewBigHolder = new LoadingViewHolder(inflater.inflate(com.melvodex.postlib.R.layout.layout_thread_loading_card, parent, false));
				if(viewType == thread_header_loading){
					loadingViewBigHolder.itemView.findViewById(com.melvodex.postlib.R.id.bottomPadding).setVisibility(View.GONE);
				}
				if(this instanceof FeedCardAdapter || this instanceof SubscribeFeedAdapter || this instanceof ForumFeedAdapter){
					loadingViewBigHolder.itemView.findViewById(com.melvodex.postlib.R.id.topPadding).setVisibility(View.GONE);
				}
				return loadingViewBigHolder;
			}else {
				return new LoadingViewHolder(inflater.inflate(R.layout.small_loading, parent, false));
			}
		}

		if(loading_view_bottom == viewType){
			return new LoadingViewHolder(inflater.inflate(com.melvodex.postlib.R.layout.layout_thread_bottom_space, parent, false));
		}

		if(isDelegatedType(viewType))
			return AdController.createViewHolder(parent, viewType, "Unknown");

		if(loading_view_full == viewType){
			return new BigLoadingViewHolder(inflater.inflate(com.melvodex.iap.R.layout.big_loading, parent, false));
		}

		// Reached for view type 0 and any other unmatched type, giving the same big loading layout
		// as loading_view_full.
		return new BigLoadingViewHolder(inflater.inflate(com.melvodex.iap.R.layout.big_loading, parent, false));
	}


	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		int type = getItemViewType(position);
		// Loading rows need no binding. The bottom spacer has no branch here and falls through
		// every check below without effect.
		if(loading_view_full == type)
			return;

		if(loading_view_small == type || thread_header_loading == type)
			return;

		if(message_layout == type){
			MessageViewHolder hHolder = (MessageViewHolder) holder;
			FeedForumItem melvodexForum = (FeedForumItem) getItems().get(position);
			// Binds only while adapterRef.get() is non-null; otherwise the holder keeps whatever
			// it showed before.
			if (hHolder.adapterRef.get() != null) {
				FeedListAdapter adapter = hHolder.adapterRef.get();
				ViewGroupUtilsApi14.showError(melvodexForum, hHolder.activity, hHolder.forumStatus);
				int resId = R.drawable.empty_forum;
				String text = "";
				// Each tab key picks a message and a drawable. page_topic_tab, members,
				// forum_search_user and forum_msg_to_user show the item's own title when it is
				// non-empty. For example, members with an empty title shows the no_forum string
				// with empty_topic, and an unknown key gets no_forum with empty_search.
				switch (melvodexForum.forumId){
					case "forum_browse_tab":
						text = hHolder.activity.getString(com.melvodex.iap.R.string.no_forums);
						resId = R.drawable.empty_forum;
						break;
					case "forum_subscribe_tab":
						text =  hHolder.activity.getString(com.melvodex.iap.R.string.no_subscribed);
						resId = R.drawable.empty_topic;
						break;
					case "home_notification_you_tab":
						text =  hHolder.activity.getString(com.melvodex.iap.R.string.notificationtab_noyou);
						resId = R.drawable.empty_topic;
						break;
					case "home_notification_sub_tab":
						text =  hHolder.activity.getString(com.melvodex.iap.R.string.notificationtab_nosubscription);
						resId = R.drawable.empty_topic;
						break;
					case "page_topic_tab":
						text = !StringUtils.isEmptyString(melvodexForum.title) ? melvodexForum.title
								: hHolder.activity.getString(com.melvodex.iap.R.string.search_directory_result);
						resId = R.drawable.empty_topic;
						break;
					case "page_blog_tag":
						text = hHolder.activity.getString(com.melvodex.iap.R.string.msg_no_blogs);
						resId = R.drawable.empty_blog;
						break;
					case "members":
						text = !StringUtils.isEmptyString(melvodexForum.title) ? melvodexForum.title
								: hHolder.activity.getString(com.melvodex.iap.R.string.no_forum);
						resId = R.drawable.empty_topic;
						break;
					case "follow_list":
						text = hHolder.activity.getString(com.melvodex.iap.R.string.no_forum);
						resId = R.drawable.empty_search;
						break;
					case "forum_search_user":
					case "forum_msg_to_user":
						text = !StringUtils.isEmptyString(melvodexForum.title) ? melvodexForum.title
								: hHolder.activity.getString(com.melvodex.iap.R.string.search_directory_result);
						resId = R.drawable.empty_search;
						break;
					case "forum_msg_conv_tab":
						text = hHolder.activity.getString(com.melvodex.iap.R.string.no_pm);
						resId = R.drawable.empty_inbox;
						break;
					case "forum_feed_tab":
					case "tk_feed_tab":
						text = hHolder.activity.getString(com.melvodex.iap.R.string.feed_nodata);
						resId = R.drawable.empty_feed;
						break;
					case "forum_notification":
						text = hHolder.activity.getString(com.melvodex.iap.R.string.no_alert);
						resId = R.drawable.empty_notification;
						break;
					case "subforum_tab_not_login":
						text = hHolder.activity.getString(com.melvodex.iap.R.string.no_permission_to_read);
						resId = R.drawable.empty_forum;
						break;
					case "empty_default":
					default:
						text =  hHolder.activity.getString(com.melvodex.iap.R.string.no_forum);
						resId = R.drawable.empty_search;
						break;

				}
				hHolder.text.setText(text);
				hHolder.icon.setImageResource(resId);
				hHolder.text.setOnClickListener(new DelegatingClickListener(hHolder));
			}
			return;
		}

		// There is no return here, but the item is the no_permission_view String, so the ad check
		// below fails and nothing else runs.
		if(permission_lack_layout == type){
			app.feed.card2.MessageViewHolder postContentViewHolder = (app.feed.card2.MessageViewHolder) holder;
			Activity activity1 = activity;
			ForumStatus forumStatus1 = forumStatus;
			postContentViewHolder.icon.setImageResource(R.drawable.empty_lock);
			postContentViewHolder.text.setText(postContentViewHolder.context.getString(com.melvodex.iap.R.string.no_permission_feature));

			// One listener instance serves both the text and the icon.
			ForumActionClickListener clickListener = new ForumActionClickListener(postContentViewHolder,activity1,forumStatus1);
			postContentViewHolder.text.setOnClickListener(clickListener);
			postContentViewHolder.icon.setOnClickListener(clickListener);
		}

		if(holder instanceof AdViewHolder && getItems().get(position) instanceof AdController) {
			AdViewHolder adViewHolder = (AdViewHolder) holder;
			AdController adController = (AdController) getItems().get(position);
			// Uses reference equality: a holder already showing this exact AdController only
			// refreshes its layout, while any other holder is bound with a new
			// FeedAdEventListener.
			if (adViewHolder.boundAd != null && adViewHolder.boundAd == adController)
				adViewHolder.refreshLayout();
			else {
				adViewHolder.bindAd(adController, new FeedAdEventListener(this, adViewHolder));
			}
			return;
		}
	}

	public void removeAllLoading(){
		// bottom_space is not removed here. removeFullScreenLoading sends no notify itself; the
		// other two calls do.
		removeFullScreenLoading();;
		removeThreadHeaderLoading();
		removeMelvodexLoading();
	}

	public void removeBottomSpace() {
		if(getItems().contains("bottom_space")) {
			getItems().remove("bottom_space");
			try{
				// The size after removal equals the marker's old index only when the marker was
				// the last item. For example, six items with bottom_space at index 5 leave size 5,
				// and position 5 is notified.
				notifyItemRemoved(items.size());
			}catch (Exception e){
				notifyDataSetChanged();
			}
		}
	}

	public void removeFullScreenLoading(){
		if(getItems().contains("full_screen_loading")){
			// Removes without notifying, so callers must refresh the adapter themselves.
			getItems().remove("full_screen_loading");
		}
	}

	public void removeMelvodexLoading(){
		// remove returns true only when the marker was present, so nothing is notified otherwise.
		// The notified index is the old last position, which assumes the marker was appended last.
		if(getItems().remove("melvodex_loading")){
			try{
				notifyItemRemoved(items.size());
			}catch (Exception e){
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Notifies removal at 0 only when a marker was present; if the notify throws, the catch falls
	 * back to a full refresh.
	 */
	public void removeThreadHeaderLoading(){
		try{
			// Index 0 matches where addThreadHeaderLoading inserts the marker.
			if(getItems().remove("thread_header_loading"))
				notifyItemRemoved(0);
		}catch (Exception e){
			notifyDataSetChanged();
		}
	}

	/**
	 * No fields and no binding; onBindViewHolder returns early for the loading types that use
	 * these holders.
	 */
	public static class LoadingViewHolder extends RecyclerView.ViewHolder {
		public LoadingViewHolder(View iv) {
			super(iv);
		}
	}

	public static class BigLoadingViewHolder extends RecyclerView.ViewHolder {
		public BigLoadingViewHolder(View itemView) {
			super(itemView);
		}
	}
}
