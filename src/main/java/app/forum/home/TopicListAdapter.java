/*
 * Shows a list of topics in a ListView. getView reuses a recycled row or inflates the platform's
 * two-line list row, then puts the title on the first line and the author on the second. The items
 * list is public and mutable, so callers fill it directly and then call notifyDataSetChanged to
 * refresh the list.
 */
package app.forum.home;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;

/**
 * List adapter of a user's topics: one row per Topic, with its title over its author.
 */
public class TopicListAdapter extends BaseAdapter {
    public final Activity activity;
    public final ForumStatus forumStatus;
    /**
     * Holds Topic objects or anything else, since getView can show any item. ProfileTopicAdapter's
     * dataList is set to this same list when the adapter is built, so assigning a new list here
     * would leave dataList on the old one.
     */
    public ArrayList<Object> items = new ArrayList<>();

    public TopicListAdapter(Activity activity, ForumStatus forumStatus) {
        this.activity = activity;
        this.forumStatus = forumStatus;
    }

    public ArrayList<Object> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an item's id changes when items before it are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is, so it has to be a simple_list_item_2 row; text1 and
        // text2 are looked up in it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(android.R.layout.simple_list_item_2, parent, false);
        Object item = items.get(position);
        TextView title = view.findViewById(android.R.id.text1);
        TextView author = view.findViewById(android.R.id.text2);
        if (item instanceof Topic) {
            Topic topic = (Topic) item;
            title.setText(topic.getTitle());
            author.setText(topic.getAuthorName());
        } else {
            // Any other item shows its string form, and a null item shows "null". The second line
            // is cleared because the row may have been recycled from a Topic.
            title.setText(String.valueOf(item));
            author.setText(null);
        }
        return view;
    }
}
