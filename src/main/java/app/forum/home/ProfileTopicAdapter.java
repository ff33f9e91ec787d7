package app.forum.home;

import android.app.Activity;
import android.widget.ListView;

import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;

/**
 * The topic list adapter of a profile's tab; dataList is the same list as the adapter's items.
 */
public class ProfileTopicAdapter extends TopicListAdapter {
    public final ListView listView;
    /**
     * Field initializers run after the superclass constructor, so this is the very list in items;
     * a change through either shows in the adapter.
     */
    public ArrayList<Object> dataList = items;

    public ProfileTopicAdapter(Activity activity, ForumStatus forumStatus, ListView listView) {
        super(activity, forumStatus);
        this.listView = listView;
    }

    public ArrayList<Object> getDataList() {
        return dataList;
    }
}
