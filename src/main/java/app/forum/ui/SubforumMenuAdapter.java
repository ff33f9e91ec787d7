/*
 * Builds the action menu for one subforum from the user's login state and the forum type, then
 * renders each action as a themed icon and label row. The constructor picks the action keys once,
 * so the list does not follow later changes to subscription or unread state. getItem hands back
 * the keys themselves, and getView reuses recycled rows through a ViewHolder stored in the view
 * tag.
 */
package app.forum.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.forum.follow.ThemeStyler;
import app.util.SubforumUtils;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

public class SubforumMenuAdapter extends BaseAdapter  {
	
	public ArrayList<String> actions;
	
	public Activity activity;
	public SubforumMenuAdapter(Activity activity, Subforum subforum, ForumStatus status) {
		this.activity = activity;
		actions = new ArrayList<String>();
		// Follow and unfollow appear only for a logged-in user, and exactly one of the two is
		// added.
		if (status.isLogin()) {
			// The subforum counts as followed if either the entity's own flag or the SubforumUtils
			// lookup by forum id and subforum id says so.
			if (subforum.isSubscribe() || SubforumUtils.isSubscribed(status.getId(), subforum.getSubforumId())) {
				actions.add("unfollow");
			}else {
				actions.add("follow");
			}
		}
		// The mark-read key is skipped when isBB() is true; otherwise it is offered only when
		// checkNewPost reports new posts for this subforum id.
		if (!status.isBB()) {
		    if (status.checkNewPost(subforum.getSubforumId())) {
		        actions.add("mardread");
		    }
		}
		// Share is always added last, so a logged-out user on a forum with no new posts sees a
		// single Share row.
		actions.add("Share");
	}
	
	@Override
	public int getCount() {
		return actions.size();
	}

	@Override
	public Object getItem(int position) {
		return actions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if(convertView == null) {
			// A row is inflated only when nothing is recycled, and the holder is kept as its tag
			// for later binds.
			convertView = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		String action = actions.get(position);
		
		int itemIconResId = 0;
		String label = "";
		
		// Keys must match the constructor's strings exactly, including the mardread spelling; an
		// unmatched key renders icon id 0 with an empty label.
		switch (action) {
			case "mardread":
				itemIconResId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_markread, R.drawable.bubble_markread_dark);
				label = activity.getString(com.melvodex.iap.R.string.forumnavigateactivity_dlg_item_markread);
				break;
			case "create_shortcut":
				itemIconResId = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_shortcut, R.drawable.bubble_shortcut_dark);
				label = activity.getString(com.melvodex.iap.R.string.forumnavigateactivity_dlg_item_create_shortcut);
				break;
			case "follow":
				itemIconResId = ThemeStyler.pickThemedInverse(activity, R.drawable.subscribe_action, R.drawable.subscribe_action_dark);
				label = activity.getString(com.melvodex.iap.R.string.forumnavigateactivity_menu_subscribe);
				break;
			case "unfollow":
				itemIconResId = ThemeStyler.pickThemedInverse(activity, R.drawable.unsubscribe_action, R.drawable.unsubscribe_action_dark);
				label = activity.getString(com.melvodex.iap.R.string.ForumMenuAdapter_topic_menu_unsubscribe);
				break;
			case "Share":
				itemIconResId = ThemeStyler.pickThemedInverse(activity, R.drawable.menu_share, R.drawable.menu_share_dark);
				label = activity.getString(com.melvodex.iap.R.string.share);
				break;
		}
		
		holder.label.setText(label);
		holder.icon.setImageResource(itemIconResId);
		return convertView;
	}

	public class ViewHolder {
		
		public ImageView icon;
		
		public TextView label;
		
		public ViewHolder(View view) {
			icon = (ImageView) view.findViewById(R.id.item_icon);
			label = (TextView) view.findViewById(R.id.item_name);
		}
	}
}
