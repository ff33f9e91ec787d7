/*
 * Holds the views of a search result topic card, found once per item view so an adapter can bind
 * them directly. It also keeps a SearchTermHighlighter made for the search keyword and a flag read
 * from DateUtils.isSmartTimeEnabled.
 */
package app.forum.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.iap.R;

import app.util.DateUtils;

public class TopicViewHolder extends RecyclerView.ViewHolder {
    public View unreadView;
    public Context context;
    public SearchTermHighlighter avatarHelper;
    public boolean useCompactLayout;
    public TextView titleView;
    public TextView timeView;
    public ImageView replyCountIcon;
    public ImageView viewCountIcon;
    public TextView replyCountView;
    public ImageView replyIcon;
    public TextView viewCountView;
    public ImageView viewIcon;

    public TopicViewHolder(View itemView, String keyword) {

        super(itemView);

        context = itemView.getContext();
        avatarHelper = new SearchTermHighlighter(context, keyword);
        // Read once here, so a setting change is not seen by holders that already exist.
        useCompactLayout = DateUtils.isSmartTimeEnabled(context);

        // The title view must be a NewTitleTextView in the layout, or this cast throws.
        titleView = (NewTitleTextView) itemView.findViewById(R.id.card_title_content_layout_titleview);
        timeView = itemView.findViewById(R.id.home_card_header_layout_time);
        viewCountIcon = itemView.findViewById(R.id.home_card_header_layout_viewpoint);
        replyCountIcon = itemView.findViewById(R.id.home_card_header_layout_replypoint);
        viewCountView = itemView.findViewById(R.id.home_card_header_layout_viewnumber);
        replyCountView = itemView.findViewById(R.id.home_card_header_layout_reyplynumber);
        viewIcon = itemView.findViewById(R.id.home_card_header_layout_viewicon);
        replyIcon = itemView.findViewById(R.id.home_card_header_layout_replyicon);
        // The unread marker's id comes from a different R class than the other views.
        unreadView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.card_title_content_layout_unreadview);
    }
}
