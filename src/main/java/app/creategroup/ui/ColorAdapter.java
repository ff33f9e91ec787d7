/*
 * Shows a list of color ints as a grid of square swatches, one per item, and keeps a single
 * selected index. A tap goes from the holder's click listener to selectItem. selectItem tells the
 * ColorListener, then rebinds every row so only the selected swatch shows its check mark.
 * selectedPosition starts at -1, meaning nothing is selected. ColorPickerDialog writes the field
 * directly to preselect a color, and PositiveClickListener reads it to decide what to confirm.
 */
package app.creategroup.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.view.TKSquareImageView;

import java.util.ArrayList;

public class ColorAdapter extends RecyclerView.Adapter {
    public Context context;
    public ColorListener listener;

    /**
     * -1 means no swatch is checked; any other value is an index into colors.
     */
    public int selectedPosition = -1;

    public ArrayList<Integer> colors = new ArrayList<>();

    @Override
    public int getItemCount() {
        return colors.size();
    }

    public ColorAdapter(Context context, ArrayList<Integer> colors, ColorListener listener) {
        this.context = context;
        this.colors = colors;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        final ColorViewHolder holder = new ColorViewHolder(layoutInflater.inflate(R.layout.cover_color_item_lay, parent, false));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAdapterPosition returns -1 (NO_POSITION) while the holder is detached or
                // waiting for a layout update, so such taps are dropped rather than indexing
                // colors with -1.
                if (holder.getAdapterPosition() >= 0)
                    selectItem(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    /**
     * The listener sees the new position before selectedPosition changes. Skipping
     * notifyDataSetChanged would leave the previously checked row still showing its check.
     */
    private void selectItem(int position) {
        if (listener != null) {
            Integer destColor = colors.get(position);
            listener.onColorSelected(destColor, position);
        }

        selectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder) holder;
        Integer destColor = colors.get(position);
        int selectedPosition = this.selectedPosition;

        viewHolder.colorView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        viewHolder.colorView.setBackgroundColor(destColor);

        // The check drawable is chosen by index, not by the color value: only index 0 gets the
        // black check and every other index gets the white one.
        if (position == 0) {
            viewHolder.checkView.setImageResource(R.drawable.color_select_black);
        } else {
            viewHolder.checkView.setImageResource(R.drawable.color_select_white);
        }

        // Only one row can match selectedPosition, so at most one check is visible after a full
        // rebind.
        if (position == selectedPosition) {
            viewHolder.checkView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkView.setVisibility(View.GONE);
        }
    }

    /**
     * Caches the swatch and check views for one item. The check starts hidden and only
     * onBindViewHolder shows it for the selected position.
     */
    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public TKSquareImageView colorView;
        public ImageView checkView;

        public ColorViewHolder(View itemView) {
            super(itemView);
            colorView = (TKSquareImageView) itemView.findViewById(R.id.color_item);
            checkView = (ImageView) itemView.findViewById(R.id.check);
            checkView.setVisibility(View.GONE);
        }
    }

    public interface ColorListener {
        void onColorSelected(Integer targetColor, int position);
    }

}
