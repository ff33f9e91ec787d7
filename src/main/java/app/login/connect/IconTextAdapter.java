/*
 * Lists OptionItems as text rows with an optional leading icon.
 */
package app.login.connect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.forum.cache.AppUtils;
import app.forum.ui.OptionItem;
import app.util.StringUtils;

import java.util.List;

public class IconTextAdapter extends ArrayAdapter<OptionItem> {
    public final ForumLoginManager host;

    public IconTextAdapter(ForumLoginManager loginManager2, Context context, int resource, List objects) {
        super(context, resource, objects);
        host =loginManager2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The resource layout's root must be a TextView, or this cast throws.
        TextView view = (TextView) super.getView(position, convertView, parent);
        OptionItem item = getItem(position);
        if (item != null) {
            // A positive id is used as a string resource. Otherwise a non-empty label is used, and
            // failing both, the text ArrayAdapter set from toString stays.
            if (item.id > 0) {
                view.setText(item.id);
            } else if (!StringUtils.isEmptyString(item.label)) {
                view.setText(item.label);
            }
            // type is a drawable resource placed at the start edge; 0 shows no icon and gets no
            // padding, and any positive type gets 10dp.
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.type, 0, 0, 0);
            view.setCompoundDrawablePadding(item.type > 0 ? AppUtils.dpToPx(host.activity, 10.0F) : 0);
        }
        return view;
    }
}
