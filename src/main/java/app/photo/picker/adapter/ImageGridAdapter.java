/*
 * The camera cell, when shown, takes position 0 and shifts every picture by one, so getCount and
 * getItem must agree on showCamera. selectedImages holds entries of images, so setSelectedPaths
 * must follow setImages; getView draws each cell from both lists.
 */
package app.photo.picker.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The photo grid's cells: an optional camera cell first, then one picture a cell; selected
 * pictures show dimmed in multi-select mode.
 */
public class ImageGridAdapter extends BaseAdapter {
    public Context context;
    public boolean showCamera;
    public boolean singleMode;
    public GridView grid;
    public List<Image> images = new ArrayList<>();
    public List<Image> selectedImages = new ArrayList<>();

    public ImageGridAdapter(Context context, boolean showCamera, GridView grid) {
        this.context = context;
        this.showCamera = showCamera;
        this.grid = grid;
    }

    public void setImages(List<Image> images) {
        this.images = images == null ? new ArrayList<Image>() : images;
        notifyDataSetChanged();
    }

    /** Marks the pictures whose paths are given as selected. */
    public void setSelectedPaths(ArrayList<String> paths) {
        selectedImages.clear();
        for (Image image : images) {
            // paths must not be null; paths matching no loaded picture are dropped.
            if (paths.contains(image.getPath())) {
                selectedImages.add(image);
            }
        }
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean showCamera) {
        if (this.showCamera != showCamera) {
            // The grid refreshes only when the camera cell actually appears or disappears.
            this.showCamera = showCamera;
            notifyDataSetChanged();
        }
    }

    public void setSingleMode(boolean singleMode) {
        // No refresh is triggered, so the new mode shows on cells drawn afterwards.
        this.singleMode = singleMode;
    }

    @Override
    public int getCount() {
        return showCamera ? images.size() + 1 : images.size();
    }

    /** The picture in the cell; null for the camera cell. */
    @Override
    public Image getItem(int position) {
        if (showCamera) {
            // With the camera cell and three pictures, getCount is 4 and position 1 gives
            // images.get(0).
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FrameLayout cell = convertView instanceof FrameLayout ? (FrameLayout) convertView : newCell();
        // Before the grid is laid out its column width is 0, so the cell falls back to
        // WRAP_CONTENT; after that cells are square, one column wide.
        int size = grid.getColumnWidth() > 0 ? grid.getColumnWidth() : AbsListView.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        // Child 0 is the picture and child 1 the checkmark, the order newCell adds them in.
        ImageView picture = (ImageView) cell.getChildAt(0);
        View checkmark = cell.getChildAt(1);
        Image image = getItem(position);
        if (image == null) {
            picture.setImageResource(android.R.drawable.ic_menu_camera);
            // A recycled cell may have held a dimmed picture, so the camera cell restores full
            // alpha and hides the checkmark.
            picture.setAlpha(1f);
            checkmark.setVisibility(View.GONE);
        } else {
            boolean selected = selectedImages.contains(image);
            Glide.with(context).load(new File(image.getPath())).into(picture);
            // Dimming is for multi-select only; the checkmark turns blue when selected and
            // translucent white otherwise.
            picture.setAlpha(!singleMode && selected ? 0.5f : 1f);
            checkmark.setVisibility(View.VISIBLE);
            checkmark.setBackgroundColor(selected ? Color.rgb(33, 150, 243) : Color.argb(160, 255, 255, 255));
        }
        // The grid tells a tap on the checkmark, which selects, from a tap on the picture, which previews.
        checkmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkmark view and the position, which is also the item id, reach the grid's
                // item click listener.
                grid.performItemClick(v, position, position);
            }
        });
        return cell;
    }

    private FrameLayout newCell() {
        FrameLayout cell = new FrameLayout(context);
        ImageView picture = new ImageView(context);
        picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(picture, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        View checkmark = new View(context);
        checkmark.setId(com.syledor.tapatalkpro.activity.R.id.checkmark);
        // 24 dp in pixels: at density 2.0 the checkmark is 48 pixels square, pinned to the top end
        // corner.
        int side = (int) (24 * context.getResources().getDisplayMetrics().density);
        cell.addView(checkmark, new FrameLayout.LayoutParams(side, side, Gravity.TOP | Gravity.END));
        return cell;
    }
}
