/*
 * Row holder for a post hidden from the reader: a notice text plus an underlined link whose tap
 * passes the row's adapter position to the callback. Both texts are recoloured gray only when dark
 * mode is off.
 */
package app.forum.viewholder;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.text.StringHelper;
import app.ui.callback.BaseCallback;
import app.ui.callback.IndexListener;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;

public class IgnoredPostViewHolder extends RecyclerView.ViewHolder {
    public TextView discText;
    public TextView expandText;
    public BaseCallback listener;

    public IgnoredPostViewHolder(View itemView, BaseCallback listener) {
        super(itemView);
        Context context = itemView.getContext();
        this.listener = listener;
        discText = itemView.findViewById(R.id.post_ignored_disc);
        expandText = itemView.findViewById(R.id.post_ignored_expand);
        // The label is the localized view string wrapped in u tags and parsed with Html.fromHtml,
        // which renders it underlined.
        expandText.setText(
                Html.fromHtml(
                        StringHelper.newBuilderFromString("<u>").append(
                                context.getString(
                                        com.melvodex.iap.R.string.view
                                )).append("</u>")
                                .toString()));

        expandText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an IndexListener callback is notified; any other callback makes the tap a
                // no-op. getAdapterPosition returns RecyclerView.NO_POSITION (-1) while the item
                // is detached or being removed, so the receiver can get -1.
                if (listener instanceof IndexListener) {
                    ((IndexListener) listener)
                            .onIndexSelected(getAdapterPosition());
                }
            }
        });

        if (!SettingsUtil.isDarkMode(context)) {
            discText.setTextColor(
                    ContextCompat.getColor(context,
                            com.melvodex.iap.R.color.text_gray_cc));
            expandText.setTextColor(
                    ContextCompat.getColor(context,
                            com.melvodex.iap.R.color.text_gray_cc));
        }
    }
}
