/*
 * Holds the single TextView of a plain text row and, when dark mode is off, recolours it with
 * dark_page_color at construction time.
 */
package app.forum.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.SettingsUtil;

import com.facebook.R;

public class TextViewHolder extends RecyclerView.ViewHolder {
    public Context context;
    public TextView textView;

    public TextViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        textView = itemView.findViewById(R.id.text);
        // The colour is applied once; with dark mode on, the text colour from the layout stays in
        // place.
        if (!SettingsUtil.isDarkMode(context)) {
            textView.setTextColor(ContextCompat.getColor(context,
                    com.syledor.tapatalkpro.activity.R.color.dark_page_color));
        }
    }
}
