/*
 * Builds every row view in code and picks its type from the item: a HeaderItem gives type 0, the
 * string "color" gives type 1, and anything else gives type 2, the two checkboxes.
 * onCreateViewHolder adds children in a fixed order that onBindViewHolder reads back by index: the
 * name text at 0, the logo image at 1 and the cover image at 2. The adapter holds colorHex,
 * privateGroup and hidden itself; the checkbox listeners update the flags and report both, while
 * binding paints the colour row from colorHex. Taps on the logo, cover and colour row go straight
 * to the listener.
 */
package app.creategroup.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.util.StringUtils;

import com.melvodex.iap.R;

import java.util.ArrayList;

/**
 * The rows of the new group's settings: the header (its name, logo and cover), "color" (the
 * group's colour) and "settings" (a private group, whose members are approved, and a hidden one,
 * seen by members only). Each tap goes to the listener.
 */
public class GroupSettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Activity activity;
    public ArrayList<Object> items;
    public GroupSettingsListener listener;
    /**
     * Null or empty paints the colour row transparent; any other value goes to Color.parseColor,
     * for example "#FF0000", and a string it cannot parse throws.
     */
    public String colorHex;
    /**
     * Written by the checkbox listeners, which always pass both values together to
     * onSettingsChanged.
     */
    public boolean privateGroup, hidden;

    public GroupSettingsAdapter(Activity activity, ArrayList<Object> items, GroupSettingsListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Anything that is neither a HeaderItem nor "color" falls to type 2, so "settings" gives
        // 2.
        return item instanceof HeaderItem ? 0 : "color".equals(item) ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // 64 dp converted to pixels, used as both width and height of the logo and cover images.
        int size = AppUtils.dpToPx(activity, 64.0F);
        if (viewType == 0) {
            row.addView(new TextView(activity));
            for (int i = 0; i < 2; i++) {
                ImageView image = new ImageView(activity);
                image.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                // The first image is the logo and the second the cover; bindImage relies on the
                // same order at children 1 and 2.
                final boolean isLogo = i == 0;
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onImageClick(isLogo);
                    }
                });
                row.addView(image);
            }
        } else if (viewType == 1) {
            TextView color = new TextView(activity);
            color.setText(R.string.select_a_color);
            color.setMinHeight(AppUtils.dpToPx(activity, 48.0F));
            color.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onColorClick();
                }
            });
            row.addView(color);
        } else {
            int[] titles = {R.string.group_private, R.string.group_hidden};
            for (int i = 0; i < 2; i++) {
                CheckBox box = new CheckBox(activity);
                box.setText(titles[i]);
                // The first checkbox sets privateGroup and the second sets hidden, in the order of
                // titles.
                final boolean isPrivate = i == 0;
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // Only the flag of the box that changed is written; the other keeps its
                        // last value, so ticking hidden after private sends (true, true).
                        if (isPrivate) privateGroup = checked;
                        else hidden = checked;
                        listener.onSettingsChanged(privateGroup, hidden);
                    }
                });
                row.addView(box);
            }
        }
        // An anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewGroup row = (ViewGroup) holder.itemView;
        Object item = items.get(position);
        if (item instanceof HeaderItem) {
            HeaderItem header = (HeaderItem) item;
            ((TextView) row.getChildAt(0)).setText(header.name);
            bindImage((ImageView) row.getChildAt(1), header.logoUrl);
            bindImage((ImageView) row.getChildAt(2), header.coverUrl);
        } else if ("color".equals(item)) {
            // Rows of type 2 get nothing bound, so their checkboxes keep whatever state the view
            // already had.
            row.getChildAt(0).setBackgroundColor(StringUtils.isEmptyString(colorHex) ? Color.TRANSPARENT : Color.parseColor(colorHex));
        }
    }

    private void bindImage(ImageView image, String url) {
        // The grey background sits behind the image whether a url is given or not.
        image.setBackgroundColor(Color.LTGRAY);
        if (StringUtils.isEmptyString(url)) {
            // A null or empty url shows the grey grid icon; otherwise the url is loaded with that
            // same icon passed as the placeholder.
            image.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.melvodex_icon_gray_grid);
        } else {
            AppUtils.loadImage(url, image, com.syledor.tapatalkpro.activity.R.drawable.melvodex_icon_gray_grid);
        }
    }

    /** The header row: the group's name, and the logo and cover, uploaded (url) or picked (path). */
    public static class HeaderItem {
        public String name;
        /**
         * All four start empty, so bindImage shows the placeholder until a url is set; the paths
         * are not read in this adapter.
         */
        public String logoUrl = "", coverUrl = "", logoPath = "", coverPath = "";

        public HeaderItem(String name) {
            this.name = name;
        }
    }

    /**
     * onImageClick receives true for the logo and false for the cover; onSettingsChanged receives
     * both flags after each change.
     */
    public interface GroupSettingsListener {
        void onImageClick(boolean isLogo);

        void onColorClick();

        void onSettingsChanged(boolean privateGroup, boolean hidden);
    }
}
