/*
 * Builds and shows a modal grid of preset colors and reports the choice to a ColorPickerCallback.
 * showColorPicker fills colors, builds a hexColors list with the same indices, and places a
 * four-column RecyclerView backed by ColorAdapter inside an AlertDialog. Grid taps reach
 * callback.onColorSelected through ColorPickerBridge. The OK button reaches onColorConfirmed
 * through PositiveClickListener, which reads the adapter's selectedPosition, and the optional
 * cancel button closes the dialog through CancelClickListener. Those listeners read this object's
 * public fields, so colors, hexColors and the adapter's positions must refer to the same indices.
 */
package app.creategroup.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.animation.GridSpacingDecoration;
import app.forum.cache.AppUtils;

import com.melvodex.iap.R;

import java.util.ArrayList;

public class ColorPickerDialog {
    public AlertDialog alertDialog;
    public Context context;
    public RelativeLayout layout;
    public ColorAdapter adapter;
    /**
     * Empty until showColorPicker replaces it with the preset list.
     */
    public ArrayList<Integer> colors = new ArrayList<>();
    /**
     * Entry i is the "#"-prefixed hex form of colors.get(i), built in the same loop order.
     */
    public ArrayList<String> hexColors = new ArrayList<>();
    public ColorPickerCallback callback;

    public interface ColorPickerCallback {
        /**
         * Callback when user selects a different color from the options but doesn't confirm.
         *
         * @param position position of selected color
         */
        void onColorSelected(int position, Integer destColor, String hexColor);

        /**
         * Callback when user confirms a color.
         */
        void onColorConfirmed(Integer destColor, String hexColor);
    }

    /**
     * Only stores the arguments; no views or dialog exist until showColorPicker is called.
     */
    public ColorPickerDialog(Context context, ColorPickerCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * themeColor is matched exactly against the derived hex strings, so it must use the same
     * lowercase "#rrggbb" form to preselect a swatch. cancelable only decides whether a cancel
     * button is added; back-press dismissal is disabled either way.
     */
    public void showColorPicker(String themeColor, boolean cancelable) {
        // Builds 48 presets in a fixed order. Index 0 comes from a different resource package than
        // the other 47, and ColorAdapter gives index 0 the black check.
        ArrayList<Integer> colors = new ArrayList<>();
        colors.add(ContextCompat.getColor(context, R.color.background_gray_f8));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color2));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color3));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color4));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color5));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color6));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color7));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color8));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color9));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color10));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color11));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color12));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color13));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color14));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color15));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color16));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color17));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color18));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color19));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color20));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color21));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color22));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color23));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color24));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color25));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color26));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color27));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color28));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color29));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color30));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color31));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color32));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color33));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color34));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color35));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color36));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color37));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color38));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color39));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color40));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color41));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color42));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color43));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color44));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color45));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color46));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color47));
        colors.add(ContextCompat.getColor(context, com.syledor.tapatalkpro.activity.R.color.create_color48));

        // The same list instance is passed to the adapter below, so the dialog and the adapter
        // index the same colors.
        this.colors = colors;
        for (Integer color : colors) {
            // toHexString prints the unsigned bits without leading zeros. An opaque color such as
            // 0xFF3366CC gives "ff3366cc", trimmed to "3366cc". A color whose alpha is zero, such
            // as 0x0000FF00, gives "ff00", which is shorter than 8 digits and is kept as is.
            String hexColor = Integer.toHexString(color);
            // drop the alpha byte
            if (hexColor.length() == 8) {
                hexColor = hexColor.substring(2);
            }
            hexColor = "#" + hexColor;
            this.hexColors.add(hexColor);
        }

        // Wrapper whose only child is the grid, centered in the dialog's content area.
        layout = new RelativeLayout(context);
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        RecyclerView recyclerView = new RecyclerView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.addView(recyclerView, params);

        // ColorPickerBridge routes each tap to callback.onColorSelected with the tapped index.
        adapter = new ColorAdapter(context, colors, new ColorPickerBridge(this));
        // Four columns, so the 48 presets fill 12 rows. The decoration is given the same span
        // count below.
        GridLayoutManager glm = new GridLayoutManager(context, 4);
        GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration();
        gridSpacingDecoration.setUniformSpacing(AppUtils.dpToPx(context, 5.0F));
        int padding = AppUtils.dpToPx(context, 12.0F);
        gridSpacingDecoration.setSpanCount(4);
        gridSpacingDecoration.setSpacing(padding);
        recyclerView.setLayoutManager(glm);
        recyclerView.setAdapter(adapter);
        // An index of -1 appends the decoration after any existing ones.
        recyclerView.addItemDecoration(gridSpacingDecoration, -1);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        String strTitle = context.getResources().getString(R.string.select_a_color);
        alertDialogBuilder.setTitle(strTitle);
        alertDialogBuilder.setView(layout);
        // OK is always present and confirms whatever the adapter has selected. With nothing
        // selected the listener does nothing, but the dialog still closes.
        alertDialogBuilder.setPositiveButton(R.string.ok, new PositiveClickListener(this));
        // Back press and outside touches never close the dialog, so the buttons are the only way
        // out.
        alertDialogBuilder.setCancelable(false);
        if (cancelable)
            alertDialogBuilder.setNegativeButton(R.string.cancel, new CancelClickListener(this));
        // show() returns the dialog; it is stored so CancelClickListener can dismiss it.
        alertDialog = alertDialogBuilder.show();


        // Preselection runs after show(). A themeColor that is absent from hexColors, including
        // null, leaves selectedPosition at -1, so nothing is checked.
        if (hexColors.contains(themeColor)) {
            int position = hexColors.indexOf(themeColor);
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }

    }


}
