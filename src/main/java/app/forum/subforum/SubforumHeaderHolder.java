/*
 * Holds a section header row whose title is coloured for the current dark or light theme and whose
 * mark-read icon this class keeps hidden.
 */
package app.forum.subforum;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.follow.ThemeStyler;
import app.util.SettingsUtil;

import com.syledor.tapatalkpro.activity.R;

public class SubforumHeaderHolder extends RecyclerView.ViewHolder {

    public ImageView markReadView;
    public TextView titleView;
    public Context context;

    public SubforumHeaderHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();

        titleView = itemView.findViewById(R.id.title_name);
        ThemeStyler.setTextColorForTheme(context, titleView, SettingsUtil.isDarkMode(context));
        markReadView = itemView.findViewById(R.id.mark_read);
        markReadView.setVisibility(View.GONE);
    }

    /**
     * Hides the icon again on each bind and uses the plural topics string only above 1, so counts
     * of 0 and 1 both get the singular topic string while 2 gets the plural.
     */
    public void setTopicCount(int topicNum) {
        markReadView.setVisibility(View.GONE);
        if (topicNum > 1) {
            titleView.setText(topicNum + " " + context.getString(com.melvodex.iap.R.string.topics));
        } else {
            titleView.setText(topicNum + " " + context.getString(com.melvodex.iap.R.string.topic));
        }
    }

}
