/*
 * Supplies a fixed two-entry menu, new topic then new poll, to a list view. The constructor fills
 * the action-key list once, and getView maps each key to a themed icon and a localized label.
 * Recycled rows are reused through a ViewHolder kept in the row view's tag.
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

import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;

public class NewPostMenuAdapter extends BaseAdapter {
	
	public ArrayList<String> actions;
	
	public Activity activity;
	
	public NewPostMenuAdapter(Activity activity) {
		this.activity = activity;
		// List order is display order, and getItem hands back these raw keys rather than the
		// labels shown.
		actions = new ArrayList<String>();
		actions.add("new_topic");
		actions.add("new_poll");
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
			// A row is inflated only when no recycled view is passed in; storing the holder as the
			// tag lets later binds skip the findViewById lookups.
			convertView = LayoutInflater.from(activity).inflate(R.layout.feedcard_moreaction_dialogitem_layout, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		String action = actions.get(position);
		
		int itemIconResId = 0;
		String label = "";
		
		// Keys must match the constructor's strings exactly; an unmatched key keeps icon id 0 and
		// an empty label.
		switch (action) {
			case "new_poll":
				itemIconResId = ThemeStyler.pickThemedInverse(activity, R.drawable.poll, com.melvodex.postlib.R.drawable.poll_dark);
				label = activity.getString(com.melvodex.iap.R.string.new_poll);
				break;
			case "new_topic":
				itemIconResId = ThemeStyler.pickThemedInverse(activity, R.drawable.option_icon, R.drawable.option_icon_dark);
				label = activity.getString(com.melvodex.iap.R.string.new_topic);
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
