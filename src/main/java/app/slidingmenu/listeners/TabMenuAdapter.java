/*
 * ListView adapter for the drawer tabs. Each row is inflated once, keeps a TabViewHolder as its
 * tag, is reused, and shows the tab's display name and icon. Row 0 is drawn as selected with a
 * highlight colour and the selected icon; every other row gets the theme's
 * selectableItemBackground and the normal icon.
 */
package app.slidingmenu.listeners;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.ics.slidingMenu.TabItem;

import java.util.List;

public class TabMenuAdapter extends BaseAdapter {
    /**
     * Context instance to wrap to the calling activity to get on layout inflater,
     * and load themed resource.
     */
    public Context context;

    /**
     * LayoutInflater instance to inflate view.
     */
    public LayoutInflater inflater;

    /**
     * List of TabItem object to display.
     */
    public List<TabItem> tabItems;

    public TabMenuAdapter(Context context, List<TabItem> tab) {
        tabItems = tab;
        this.context = context;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so no row is requested from getView or getItem.
        return tabItems != null ? tabItems.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return tabItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are row positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Drawable background = null;
        TabViewHolder viewHolder;
        // A recycled view is reused only if its tag is a TabViewHolder; anything else is replaced
        // by a freshly inflated row.
        if (convertView == null || !(convertView.getTag() instanceof TabViewHolder)) {
            viewHolder = new TabViewHolder();
            convertView = inflater.inflate(R.layout.ics_tab_menu, parent, false);
            viewHolder.label = (TextView) convertView.findViewById(R.id.tab_name);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.tab_logo);
            TextView unreadCount = (TextView) convertView.findViewById(R.id.unread_msg);
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (TabViewHolder) convertView.getTag();
        }
        TabItem ti = tabItems.get(position);
        viewHolder.label.setText(ti.getDisplayName());

        // Both branches set the background and the icon on every bind, because a recycled view may
        // come from a row in the other state; skipping either would leave a stale highlight.
        if (position == 0) {
            convertView.setBackgroundResource(
                    AppUtils.getValueByDeviceType(
                            context,
                            R.color.ics_menu_selected_light,
                            R.color.ics_menu_selected_dark));
            viewHolder.icon.setImageResource(ti.getIconSelected());
        }
        else {
            // resolve the theme's selectable item background
            try {
                // If resolving the attribute throws, the stack trace is printed and background
                // stays null, and that null is what setBackgroundSafe receives.
                int[] attrs = {android.R.attr.selectableItemBackground};
                TypedArray array = context.getTheme().obtainStyledAttributes(attrs);
                Drawable selectable = array.getDrawable(0);
                array.recycle();
                background = selectable;
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppUtils.setBackgroundSafe(convertView, background);
            viewHolder.icon.setImageResource(ti.getIconRes());
        }
        return convertView;
    }

    public class TabViewHolder {
        public ImageView icon;
        public TextView label;
    }
}
