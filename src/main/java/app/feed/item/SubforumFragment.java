package app.feed.item;

import java.util.HashMap;
import java.util.ArrayList;
import app.util.MapPrefs;
import androidx.appcompat.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.app.Activity;
import androidx.fragment.app.Fragment;

import app.forum.subforum.SubforumPresenter;
import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.forum.ForumStatus;
import com.syledor.tapatalkpro.directory.feed.CardActionName;

/**
 * The screen part that hosts a forum's feed list (ForumFeedAdapter, its listener): the list's
 * rows act through it.
 */
public abstract class SubforumFragment extends Fragment implements ForumFeedAdapter.FeedActionListener {
    public BaseToolbarActivity activity;
    public ForumStatus forumStatus;
    public SubforumPresenter subforumPresenter;
    public ForumFeedAdapter adapter;

    public abstract void onCardAction(CardActionName actionName, Object data, int position);

    /** The get_topic prefixes (prefix_id, prefix_display_name) as text maps, in the server's order. */
    public static ArrayList<HashMap<String, String>> buildPrefixMaps(Context context, ArrayList<HashMap<String, Object>> items, boolean required) {
        ArrayList<HashMap<String, String>> maps = new ArrayList<>();
        if (items == null) return maps;
        for (HashMap<String, Object> item : items) {
            MapPrefs prefs = new MapPrefs(item);
            HashMap<String, String> map = new HashMap<>();
            map.put("prefix_id", prefs.getString("prefix_id", ""));
            map.put("prefix_display_name", prefs.getString("prefix_display_name", ""));
            maps.add(map);
        }
        return maps;
    }

    /** A list of the prefixes' names to pick one from; the listener gets the picked index. */
    public static AlertDialog createPrefixDialog(Activity activity, ArrayList<HashMap<String, Object>> items, DialogInterface.OnClickListener listener) {
        ArrayList<HashMap<String, String>> maps = buildPrefixMaps(activity, items, true);
        String[] names = new String[maps.size()];
        for (int i = 0; i < names.length; i++) names[i] = maps.get(i).get("prefix_display_name");
        return new AlertDialog.Builder(activity).setItems(names, listener).create();
    }
}
