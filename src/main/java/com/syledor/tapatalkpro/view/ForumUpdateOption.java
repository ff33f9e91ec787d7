/*
 * A compound settings row that shows an icon, a title and a description, with the title and
 * description first taken from XML attributes. The constructor inflates its layout into this view,
 * looks up the child views and sends clicks on the inner bar to a ForumUpdateClickListener built
 * with this row. The setters then keep the public title and description fields and the shown text
 * in step, except where noted below.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.animation.ForumUpdateClickListener;
import app.forum.cache.AppUtils;
import app.util.StringUtils;

import com.syledor.tapatalkpro.activity.R;

public class ForumUpdateOption extends RelativeLayout {

    public ImageView icon;
    public TextView titleView;
    public TextView descriptionView;
    public String title;
    public String description;
    public ViewGroup bar;
    public OnOptionItemClickListener onItemClickListener;

    public ForumUpdateOption(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumUpdateOption(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.ForumUpdateOption);
        if (types != null) {
            // Raw indices are used instead of the generated R.styleable constants, so index 1 must
            // stay the title attribute and index 0 the description.
            title = types.getString(1);
            description = types.getString(0);
            types.recycle();
        }

        // Passing true for attachToRoot places the inflated views under this layout, so the
        // findViewById calls below search this row's own children.
        LayoutInflater.from(getContext()).inflate(R.layout.layout_forum_update_option, this, true);

        icon = (ImageView) findViewById(R.id.content_icon);
        titleView = (TextView) findViewById(com.facebook.R.id.title);
        descriptionView = (TextView) findViewById(R.id.content_description);
        bar = (ViewGroup) findViewById(R.id.bar);
        // Only the inner bar receives clicks, not the whole row.
        bar.setOnClickListener(new ForumUpdateClickListener(this));
        titleView.setText(title);
        descriptionView.setText(description);
    }

    /**
     * Declares no methods, so it serves only as the type of the value stored by
     * setOnOptionItemClick.
     */
    public interface OnOptionItemClickListener{

    }


    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    /**
     * A null or empty value stores an empty string, but descriptionView keeps showing its previous
     * text.
     */
    public void setDescription(String description) {
        if (description != null && description.length() > 0) {
            this.description = description;
            this.descriptionView.setText(description);
        } else {
            this.description = "";
        }
    }

    /**
     * Every call makes the icon visible with image_trans_border as its background. An empty URL
     * shows the grey grid placeholder directly. Otherwise AppUtils loads the URL into the icon,
     * with the same placeholder as fallback.
     */
    public void setIcon(String iconUrl) {
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundResource(R.drawable.image_trans_border);
        if (StringUtils.isEmptyString(iconUrl)) {
            icon.setImageResource(R.drawable.melvodex_icon_gray_grid);
        } else {
            AppUtils.loadImage(iconUrl, icon, R.drawable.melvodex_icon_gray_grid);
        }


    }

    /**
     * Replaces any background set by setIcon with a plain color and also makes the icon visible.
     */
    public void setIconBackgroundColor(int color) {
        icon.setVisibility(View.VISIBLE);
        icon.setBackgroundColor(color);
    }

    public void setOnOptionItemClick(OnOptionItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * A null or empty title is ignored, so both the field and the shown text keep their old
     * values.
     */
    public void setTitle(String title) {
        if (title != null && title.length() > 0) {
            this.title = title;
            this.titleView.setText(title);
        }
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }
}
