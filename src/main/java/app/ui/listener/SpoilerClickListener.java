/*
 * Click handler for a spoiler block: each click flips the content between GONE and VISIBLE and
 * updates the arrow icon and label to match. Each icon has a plain and a dark variant, and
 * AppUtils.getValueByDeviceType picks between them. The label depends on whether the BBcode
 * element has a name.
 */
package app.ui.listener;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.forum.cache.AppUtils;
import app.util.StringUtils;

import com.melvodex.postlib.R;
import com.melvodex.postlib.model.BBcodeUtil;

public final class SpoilerClickListener implements View.OnClickListener {
    public final LinearLayout content;
    public final ImageView arrowView;
    public final Activity activity;
    public final BBcodeUtil.BBElement element;
    public final TextView label;


    public SpoilerClickListener(LinearLayout content, ImageView arrowView, Activity activity, BBcodeUtil.BBElement element, TextView label) {
        super();
        this.content = content;
        this.arrowView = arrowView;
        this.activity = activity;
        this.element = element;
        this.label = label;
    }

    @Override
    public final void onClick(View view) {
        LinearLayout content = this.content;
        ImageView arrowView = this.arrowView;
        Activity activity = this.activity;
        BBcodeUtil.BBElement element = this.element;
        TextView label = this.label;
        // Only GONE counts as hidden, so content that is INVISIBLE is treated as shown and the
        // click sets it to GONE.
        if (content.getVisibility() == View.GONE) {
            arrowView.setImageResource(AppUtils.getValueByDeviceType(activity, R.drawable.spoiler_status_expand, R.drawable.spoiler_status_expand_dark));
            content.setVisibility(View.VISIBLE);
            // A named spoiler shows the hide_upper text when open and its own name when closed; an
            // unnamed one uses hide_spoiler and show_spoiler.
            if (StringUtils.isNotEmpty(element.getName())) label.setText(activity.getString(R.string.hide_upper));
            else label.setText(R.string.hide_spoiler);
        } else {
            arrowView.setImageResource(AppUtils.getValueByDeviceType(activity, R.drawable.spoiler_status_collapse, R.drawable.spoiler_status_collapse_dark));
            content.setVisibility(View.GONE);
            if (StringUtils.isNotEmpty(element.getName())) label.setText(element.getName());
            else label.setText(R.string.show_spoiler);
        }
    }
}
