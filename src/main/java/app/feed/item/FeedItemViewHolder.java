/*
 * Holds the views of one feed row for a RecyclerView adapter. Each child is looked up by id once,
 * when the holder is built, so binding code can write to the public fields directly. The topic
 * field is not set here and is left for the binding code to fill.
 */
package app.feed.item;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.view.NewTitleTextView;
import com.melvodex.postlib.model.Topic;

public class FeedItemViewHolder extends RecyclerView.ViewHolder {

    public ImageView typeIcon;
    public NewTitleTextView titleView;
    public TextView timeView;
    public ImageView viewPointIcon;
    public TextView usernameView;
    public View bottomDivider;
    public View unreadView;
    public Topic topic;

    public FeedItemViewHolder(View itemView) {
        super(itemView);
        typeIcon = itemView.findViewById(R.id.type_icon);
        titleView = itemView.findViewById(com.facebook.R.id.title);
        timeView = itemView.findViewById(com.facebook.R.id.time);
        viewPointIcon = itemView.findViewById(R.id.view_point);
        usernameView = itemView.findViewById(R.id.username);
        bottomDivider = itemView.findViewById(R.id.bootom_divider);
        unreadView = itemView.findViewById(R.id.card_title_content_layout_unreadview);
        // The type icon gets a solid gray background once, at construction. If the inflated layout
        // has no type_icon view, typeIcon is null and this line throws.
        typeIcon.setBackground(new ColorDrawable(ContextCompat.getColor(itemView.getContext(), com.melvodex.iap.R.color.text_gray_99)));
    }

}
