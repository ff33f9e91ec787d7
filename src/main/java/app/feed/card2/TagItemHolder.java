/*
 * View holder for one tag item, which looks up its image, label, unread dot and info area once at
 * construction. It stores a gray placeholder drawable chosen for the current theme and a bound
 * position field.
 */
package app.feed.card2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;

import com.syledor.tapatalkpro.activity.R;

public class TagItemHolder extends RecyclerView.ViewHolder {

    public ImageView image;
    public TextView text;
    public View unreadDot;
    public LinearLayout infoArea;

    /**
     * Despite the name, this holds a drawable resource id, not a color; -1 is the default until
     * the constructor assigns it.
     */
    public int placeholderColor = -1;
    /**
     * Starts at -1; nothing in this class writes it.
     */
    public int boundPosition = -1;

    public TagItemHolder(View view) {
        super(view);
        // Clips the item's content to the view's outline, so the image follows the background's
        // shape.
        view.setClipToOutline(true);
        this.image = (ImageView) view.findViewById(R.id.ob_tag_item_image);
        this.text = (TextView) view.findViewById(R.id.ob_tag_item_text);
        this.unreadDot = view.findViewById(R.id.unread_dot);
        // Picks the light or dark gray icon from the current theme.
        this.placeholderColor = AppUtils.getValueByDeviceType(view.getContext(), com.melvodex.iap.R.drawable.melvodex_icon_gray, com.melvodex.iap.R.drawable.melvodex_icon_gray_dark);
        this.infoArea = (LinearLayout) view.findViewById(R.id.teldara_item_info_area);
    }
}
