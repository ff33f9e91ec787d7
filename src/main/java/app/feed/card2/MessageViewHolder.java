/*
 * Holds a feed message row's context, icon and text view. The views are looked up once at
 * construction so binding code can fill them without further lookups; the holder sets no content
 * itself.
 */
package app.feed.card2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.melvodex.postlib.view.TtfTypeTextView;

public class MessageViewHolder extends RecyclerView.ViewHolder {

    public Context context;
    public ImageView icon;
    public TtfTypeTextView text;

    public MessageViewHolder(View view) {
        super(view);
        context = view.getContext();
        icon = view.findViewById(R.id.message_icon);
        text = view.findViewById(R.id.message_text);
    }

}
