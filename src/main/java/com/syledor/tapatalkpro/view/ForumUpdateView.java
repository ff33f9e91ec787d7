/*
 * A compound option view that shows an icon, a label and a chosen marker, all set up once from XML
 * attributes. The constructor inflates a separate layout, fills its children and adds it as this
 * view's only child. Afterwards, tintCircle can recolor the marker image, and the word can be read
 * or replaced.
 */
package com.syledor.tapatalkpro.view;

import androidx.core.graphics.drawable.DrawableCompat;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syledor.tapatalkpro.activity.R;

import androidx.core.content.ContextCompat;

public class ForumUpdateView extends RelativeLayout {

    public ImageView tipIcon;

    public ImageView tipChoose;
    public TextView tipText;
    public Drawable drawable;
    public String word;

    public boolean getChoosed() {
        return choosed;
    }

    /**
     * No method here changes this after construction, and assigning it later does not update the
     * marker's visibility or the text color.
     */
    public boolean choosed;


    public ForumUpdateView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ForumUpdateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Index 1 is the icon drawable, index 2 the label and index 0 the chosen flag, which
        // defaults to false when the attribute is absent.
        TypedArray types = context.obtainStyledAttributes(attrs, R.styleable.ForumUpdateView);
        if (types != null) {
            drawable = types.getDrawable(1);
            word = types.getString(2);
            choosed = types.getBoolean(0, false);
            types.recycle();
        }
        // Because the layout is inflated with a null parent, its root's layout attributes are not
        // applied, and addView below gives it the RelativeLayout default parameters instead.
        View parentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_forum_update, null);
        tipIcon = (ImageView)parentView.findViewById(R.id.tip_icon);
        tipChoose = (ImageView)parentView.findViewById(R.id.tip_choose);
        tipText = (TextView)parentView.findViewById(R.id.tip_text);

        tipIcon.setImageDrawable(drawable);
        // GONE rather than INVISIBLE, so an unchosen item reserves no space for the marker.
        tipChoose.setVisibility(choosed ? View.VISIBLE : View.GONE);
        if (choosed) {
            tipText.setTextColor(ContextCompat.getColor(getContext(),R.color.title_grey_3b));
        }
        tipText.setText(word);

        addView(parentView);
    }

    public void tintCircle(int color) {
        Context context = getContext();
        // Tints only the circle_bg layer of the circle_choosed layer list and makes it the marker
        // image. Visibility is left untouched, so the marker of an unchosen item stays hidden.
        LayerDrawable drawable = (LayerDrawable)ContextCompat.getDrawable(context,R.drawable.circle_choosed);
        Drawable circleBg = drawable.findDrawableByLayerId(R.id.circle_bg);
        DrawableCompat.wrap(circleBg).setTint(color);
        tipChoose.setImageDrawable(drawable);
    }

    public String getWord() {
        return word;
    }

    /**
     * Updates only the field, so tipText keeps showing the earlier word.
     */
    public void setWord(String word) {
        this.word = word;
    }
}
