/*
 * Row positions are shifted by one for the all-pictures row: with two folders getCount is 3 and
 * position 2 shows folders.get(1). selectIndex uses the same row positions, so 0 marks all
 * pictures.
 */
package app.photo.picker.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.photo.selection.SelectedImage;

import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder popup's rows: "all pictures" first, then one row a folder with its picture count.
 */
public class FolderListAdapter extends BaseAdapter {
    public Context context;
    public List<SelectedImage> folders = new ArrayList<>();
    public int selectIndex;

    public FolderListAdapter(Context context) {
        this.context = context;
    }

    public void setFolders(List<SelectedImage> folders) {
        // A null list becomes empty, so getCount still returns 1 for the all-pictures row.
        this.folders = folders == null ? new ArrayList<SelectedImage>() : folders;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return selectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.selectIndex = selectIndex;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size() + 1;
    }

    /** The folder of the row; null for the first row, all pictures. */
    @Override
    public SelectedImage getItem(int position) {
        return position == 0 ? null : folders.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a TextView from an earlier call is reused; the padding is in raw pixels.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        row.setPadding(32, 24, 32, 24);
        SelectedImage folder = getItem(position);
        if (folder == null) {
            row.setText(R.string.mis_folder_all);
        } else {
            // A folder with a null images list shows a count of 0.
            row.setText(folder.title + " (" + (folder.images == null ? 0 : folder.images.size()) + ")");
        }
        // Every row is set, not just the chosen one, since reused views keep their old activated
        // state.
        row.setActivated(position == selectIndex);
        return row;
    }
}
