package app.photo.picker.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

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
            if (paths.contains(image.getPath())) {
                selectedImages.add(image);
            }
        }
        notifyDataSetChanged();
    }

    public void setShowCamera(boolean showCamera) {
        if (this.showCamera != showCamera) {
            this.showCamera = showCamera;
            notifyDataSetChanged();
        }
    }

    public void setSingleMode(boolean singleMode) {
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
            return position == 0 ? null : images.get(position - 1);
        }
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView cell = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        int size = grid.getColumnWidth() > 0 ? grid.getColumnWidth() : AbsListView.LayoutParams.WRAP_CONTENT;
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));
        cell.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Image image = getItem(position);
        if (image == null) {
            cell.setImageResource(android.R.drawable.ic_menu_camera);
            cell.setAlpha(1f);
        } else {
            cell.setImageURI(Uri.fromFile(new File(image.getPath())));
            cell.setAlpha(!singleMode && selectedImages.contains(image) ? 0.5f : 1f);
        }
        return cell;
    }
}
