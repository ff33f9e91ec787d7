/*
 * Binds a list of user maps to rows that show a name and, when avatars are enabled, an avatar
 * loaded from the forum's avatar URL. Each row caches its child views in a ViewHolder stored as
 * the view tag. The adapter reads the caller's list directly, so any change to that list must be
 * followed by notifyDataSetChanged, which onCancel also calls when the gallery callback is
 * cancelled.
 */
package forum.likethank;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.forum.cache.AppUtils;
import app.util.MapPrefs;
import app.util.SettingsUtil;
import app.forum.follow.ThemeStyler;
import app.gallery.GalleryCallback;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.view.TKAvatarImageView;

import java.util.ArrayList;
import java.util.HashMap;

public class LikeAndThankAdapter extends BaseAdapter implements GalleryCallback {
    public BaseToolbarActivity activity;
    public ForumStatus forumStatus;
    /**
     * Each map is read by the keys "username" and "userid". The constructor stores the caller's
     * list itself and never copies it.
     */
    public ArrayList<HashMap> items;

    public LikeAndThankAdapter(Activity activity,ForumStatus forumStatus,ArrayList<HashMap> items){
        // The cast requires the caller to be a BaseToolbarActivity; any other Activity throws
        // ClassCastException here.
        this.activity=(BaseToolbarActivity) activity;
        this.forumStatus=forumStatus;
        this.items=items;
    }
    @Override
    public void onCancel() {
        notifyDataSetChanged();
    }

    @Override
    public void onSelected(Object data) {

    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Position doubles as the id, so an id stays the same only while the list order is
        // unchanged.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A recycled view is reused only if its tag is a ViewHolder; otherwise a fresh row is
        // inflated and its holder is stored as the tag.
        if (view == null || view.getTag() == null || !(view.getTag() instanceof ViewHolder)) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.likeandthank_layout,null);
            holder.avatarView = (TKAvatarImageView) view.findViewById(R.id.user_icon);
            holder.nameView = (TextView) view.findViewById(R.id.user_name);
            holder.dividerView = (ImageView) view.findViewById(R.id.divice);
            // Divider background and name colour are themed once, at inflation, rather than on
            // every bind.
            holder.dividerView.setBackgroundResource(ThemeStyler.pickThemedInverse(activity, R.drawable.forum_item_diver, R.drawable.forum_item_diver_dark));
            AppUtils.applyTextColor(activity, holder.nameView);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // A name is set only for a non-null, non-empty username; missing or empty names leave the
        // text view untouched.
        if (items.get(i).get("username")!=null&&!items.get(i).get("username").equals("")){
            MapPrefs p = new MapPrefs(items.get(i));
            holder.nameView.setText(p.getString("username", ""));
        }

        // The avatar needs both the avatar setting and a userid. The userid is cast to String, so
        // a value of any other type throws ClassCastException.
        if (SettingsUtil.isShowAvatar(activity)&&items.get(i).get("userid")!=null) {
            String userId = (String) items.get(i).get("userid");
            AppUtils.loadAvatar(AppUtils.buildAvatarUrl(forumStatus,userId), holder.avatarView, SettingsUtil.isDarkMode(activity) ? com.melvodex.iap.R.drawable.default_avatar : com.melvodex.iap.R.drawable.default_avatar_dark);
        } else {
            holder.avatarView.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Caches the row's child views so that rebinding a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {
        public ImageView dividerView;
        public TKAvatarImageView avatarView;
        public TextView nameView;
    }

}
