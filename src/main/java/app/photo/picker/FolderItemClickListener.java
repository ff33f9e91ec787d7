/*
 * Handles a tap on a row of the folder popup in the photo grid and switches the grid to that
 * folder. It marks the row in the folder adapter and stores the position under "id" in the
 * fragment's arguments, which onResume reads back. About 100 ms later it closes the popup and
 * updates the grid. Row 0 reloads every image through the loader, while any other row shows that
 * folder's images with the current selection applied.
 */
package app.photo.picker;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import app.photo.selection.SelectedImage;

import com.melvodex.iap.R;

public class FolderItemClickListener implements AdapterView.OnItemClickListener {

    public final PhotoGridFragment fragment;

    public FolderItemClickListener(PhotoGridFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Highlight the row first so the adapter's index is already set the next time the popup
        // opens.
        fragment.folderAdapter.setSelectIndex(position);

        // onResume reads this value back to restore the chosen folder. It assumes the fragment was
        // created with arguments.
        fragment.getArguments().putInt("id", position);
        // The Handler is bound to the calling thread's looper, which is the UI thread for click
        // callbacks, so the popup and grid changes below run there after a 100 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fragment.folderPopup.dismiss();
                // Row 0 means all images: restarting loader 0 runs ImageFolderLoader again, and
                // its result goes through onLoadFinished. The camera cell follows the
                // "show_camera" argument.
                if (position == PhotoGridFragment.DEFAULT_INDEX) {
                    fragment.hostActivity.getSupportLoaderManager().restartLoader(PhotoGridFragment.DEFAULT_INDEX,
                            null, fragment.loaderCallbacks);
                    fragment.folderNameView.setText(R.string.mis_folder_all);
                    if (fragment.isShowCamera()) {
                        fragment.imageAdapter.setShowCamera(true);
                    } else {
                        fragment.imageAdapter.setShowCamera(false);
                    }
                } else {
                    // Other rows hold a SelectedImage whose images replace the grid contents. The
                    // selected paths are applied again so checkmarks survive the switch.
                    SelectedImage folder = (SelectedImage) adapterView.getAdapter().getItem(position);
                    if (folder != null) {
                        fragment.imageAdapter.setImages(folder.images);
                        fragment.folderNameView.setText(folder.title);
                        if (fragment.selectedPaths != null && fragment.selectedPaths.size() > 0)
                            fragment.imageAdapter.setSelectedPaths(fragment.selectedPaths);
                    }
                    // A specific folder never shows the camera cell, even when its item was null.
                    fragment.imageAdapter.setShowCamera(false);
                }

                // scroll to top
                fragment.imageGrid.smoothScrollToPosition(0);
            }
        }, 100);
    }
}
