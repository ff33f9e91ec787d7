/*
 * The filter does no matching of its own. performFiltering hands back the whole users list, and
 * publishResults only refreshes the views. The list's owner therefore has to put the matches for
 * the typed text into users. Because users is the list the owner passed in and not a copy, any
 * change to it shows up in the next count and getView.
 */
package app.forum.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.melvodex.base.model.UserBean;

import java.util.List;

/**
 * The drop-down of a user field: the users of a live list that its owner fills with the matches
 * of the typed text (so filtering keeps them all), each shown by name.
 */
public class UserMentionAdapter extends BaseAdapter implements Filterable {
    public final Context context;
    public final List<UserBean> users;
    public final int forumId;

    public UserMentionAdapter(Context context, List<UserBean> users, int forumId) {
        this.context = context;
        this.users = users;
        this.forumId = forumId;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public UserBean getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are plain TextViews; a recycled view of any other kind is dropped and a new one is
        // made.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        view.setText(getItem(position).getForumUserDisplayNameOrUserName());
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                // Returns the list itself with its full size; publishResults never reads
                // results.values back.
                results.values = users;
                results.count = users.size();
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                notifyDataSetChanged();
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // A picked row puts the same text into the field that getView shows for that row.
                return ((UserBean) resultValue).getForumUserDisplayNameOrUserName();
            }
        };
    }
}
