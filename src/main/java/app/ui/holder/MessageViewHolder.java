/*
 * Holds the icon and text views of one message row, looked up once when the holder is built so
 * that binding can reuse them.
 */
package app.ui.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;

public class MessageViewHolder extends RecyclerView.ViewHolder {

  public ImageView icon;
  public TextView text;

  public MessageViewHolder(View itemView) {
    super(itemView);
    icon = itemView.findViewById(R.id.message_icon);
    text = itemView.findViewById(R.id.message_text);
  }
}
