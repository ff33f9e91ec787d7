/*
 * Holds the views of a subforum title row: the title text, the icon, the more-action icon and an
 * unread marker. The constructor looks these views up, hides the unread marker, and picks the row
 * background once from the dark-mode setting.
 */
package app.forum.subforum;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SettingsUtil;
import app.toolbar.BaseToolbarActivity;

import com.syledor.tapatalkpro.activity.R;

public class SubforumTitleHolder extends RecyclerView.ViewHolder {

    public BaseToolbarActivity activity;

    public ImageView icon;
    public ImageView moreActionIcon;
    public TextView title;
    public View unreadView;

    public SubforumTitleHolder(View itemView) {
        super(itemView);
        // The item view's context has to be a BaseToolbarActivity, or this cast throws
        // ClassCastException.
        this.activity = (BaseToolbarActivity) itemView.getContext();
        this.title = (TextView) itemView.findViewById(R.id.subforum_title);
        this.moreActionIcon = (ImageView) itemView.findViewById(R.id.subforum_title_moreaction_icon);
        this.icon = (ImageView) itemView.findViewById(R.id.subforum_title_icon);
        this.unreadView = itemView.findViewById(R.id.unreadview);
        // GONE hides the unread marker without reserving space for it in the layout.
        this.unreadView.setVisibility(View.GONE);
        // The background is chosen only here, so a dark-mode change after the holder is created
        // does not affect this row.
        if (SettingsUtil.isDarkMode(this.activity)) {
            itemView.setBackgroundColor(ContextCompat.getColor(this.activity, com.melvodex.iap.R.color.text_white));
        } else {
            itemView.setBackgroundColor(ContextCompat.getColor(this.activity, com.melvodex.iap.R.color.black_1c1c1f));
        }
    }
}
