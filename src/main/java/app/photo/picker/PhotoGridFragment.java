/*
 * Hosts the in-app photo picker. It shows a grid of images from a folder loader, a popup for
 * switching folders, and an options menu for finishing or picking from the system gallery. Loader
 * 0 fills the image and folder adapters. Taps on the grid either toggle a selection, kept both as
 * paths in selectedPaths and as Image objects in the grid adapter, or open a preview. Results from
 * the preview (request 0) or the system gallery (request 120) are turned into an Image, and the
 * picked images go back to the host activity as its result. The host context must implement
 * PhotoGridListener, which receives each select and unselect.
 */
package app.photo.picker;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ListPopupWindow;

import app.forum.follow.ActivityUtils;
import app.forum.cache.AppUtils;
import app.photos.loader.ImageFolderLoader;
import app.photo.picker.adapter.FolderListAdapter;
import app.photo.picker.adapter.ImageGridAdapter;
import app.photo.selection.SelectedImage;
import app.base.BaseFragment2;
import app.status.UserSession;
import app.toolbar.BaseToolbarActivity;
import app.util.ExtraBundle;
import app.util.StringUtils;

import com.syledor.tapatalkpro.photo_selector.PreviewImageActivity;
import com.syledor.tapatalkpro.photo_selector.bean.Image;
import com.melvodex.iap.R;

import androidx.loader.app.LoaderManager.LoaderCallbacks;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class PhotoGridFragment extends BaseFragment2 {
    /**
     * Serves both as the loader id and as folder row 0, which stands for all images.
     */
    public static final int DEFAULT_INDEX = 0;

    public GridView imageGrid;

    public BaseToolbarActivity hostActivity;

    public PhotoGridFragment.PhotoGridListener callback;

    public ImageGridAdapter imageAdapter;

    public FolderListAdapter folderAdapter;

    /**
     * Paths picked in multi mode, kept in step with imageAdapter.selectedImages. The Send title
     * counts them, and they are reapplied whenever the grid's image list changes.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();

    /**
     * Null until isShowVideo first runs, then fixed for the fragment's lifetime.
     */
    public Boolean showVideo = null;

    public boolean crop = false;

    public TextView folderNameView;

    public File tempFile;

    public ListPopupWindow folderPopup;

    public View footerView;

    /**
     * Ids 0 and 1 both build an ImageFolderLoader that includes videos when isShowVideo is true.
     * Any other id gets null.
     */
    public LoaderCallbacks<HashMap<String, ArrayList>> loaderCallbacks = new LoaderCallbacks<HashMap<String, ArrayList>>() {
        @Override
        public Loader<HashMap<String, ArrayList>> onCreateLoader(int id, Bundle args) {
            if (id == DEFAULT_INDEX) {
                return new ImageFolderLoader(hostActivity, isShowVideo());
            } else if (id == 1) {
                return new ImageFolderLoader(hostActivity, isShowVideo());
            }
            return null;
        }

        @Override
        public void onLoadFinished(Loader<HashMap<String, ArrayList>> loader,
                                                   HashMap<String, ArrayList> bundle) {
            if (bundle != null) {
                // load images
                ArrayList data = bundle.get("images");
                // Setting a new image list comes first, then the selected paths are applied to it.
                // The order keeps checkmarks after a reload.
                imageAdapter.setImages(data);

                // load selected images
                if (selectedPaths != null && selectedPaths.size() > 0)
                    imageAdapter.setSelectedPaths(selectedPaths);

                // load folder list
                data = bundle.get("folders");
                // Folders refill the popup adapter. A null bundle leaves both adapters as they
                // were.
                folderAdapter.setFolders(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<HashMap<String, ArrayList>> loader) {
        }
    };

    /**
     * Without arguments the camera cell is shown. With arguments it is shown unless "show_camera"
     * is false.
     */
    public final boolean isShowCamera() {
        return getArguments() == null || getArguments().getBoolean("show_camera", true);
    }

    public final boolean isShowVideo() {
        if (showVideo == null) {
            // Without arguments this is true. With arguments the default is false unless
            // "show_video" is set.
            showVideo = getArguments() == null || getArguments().getBoolean("show_video", false);
        }
        return showVideo;
    }

    /**
     * 1 is multi select and 0 is single select. Without arguments it is multi, but arguments
     * lacking the key give 0 through Bundle.getInt.
     */
    public final int getSelectCountMode() {
        return getArguments() == null ? 1 : getArguments().getInt("select_count_mode");
    }

    /**
     * Without arguments the limit is 9. Arguments without "max_select_count" give 0.
     */
    public final int getMaxSelectCount() {
        return getArguments() == null ? 9 : getArguments().getInt("max_select_count");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        hostActivity = (BaseToolbarActivity) getActivity();
        // onActivityCreated runs after onViewCreated, so both adapters already exist when
        // onLoadFinished fills them.
        hostActivity.getSupportLoaderManager().initLoader(DEFAULT_INDEX, null, loaderCallbacks);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 carries the Image back from the preview screen and finishes the host
        // activity with it.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Image image = (Image) data.getSerializableExtra("image");
                Intent i = new Intent();
                // Multi mode wraps the single image in a list under "multi_selected_images", the
                // same key the Send item uses. A null image gives an empty list. Single mode
                // returns it under "image".
                if (getSelectCountMode() == 1) {
                    ArrayList<Image> list = new ArrayList<>();
                    if(image != null) {
                        list.add(image);
                    }
                    i.putExtra("multi_selected_images", list);
                } else {
                    i.putExtra("image", image);
                }

                hostActivity.setResult(Activity.RESULT_OK, i);
                hostActivity.finish();
            }
        } else if (requestCode == 120) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                Uri uri = data.getData();

                String uri_path = "";
                String mime_type = null;
                ContentResolver resolver = hostActivity.getContentResolver();
                Cursor cursor = null;

                String testURL = "";
                try {
                    // Content from the photos provider host is copied into the app's files
                    // directory. The name is the URI's last segment plus ".png", so ".../abc"
                    // becomes "/abc.png" under that directory, and the copy's path is used.
                    if(uri.getHost()!=null&& uri.getHost().equals("com.google.android.apps.photos.contentprovider")){
                        testURL = uri.toString();
                        String startStr = "/";
                        // lastIndexOf keeps the slash, so the extracted segment begins with "/".
                        testURL = testURL.substring(testURL.lastIndexOf(startStr) , testURL.length());

                        File localfile = new File(hostActivity.getFilesDir().getAbsolutePath(), testURL + ".png");
                        InputStream in = null;
                        OutputStream out = null;
                        try {
                            localfile.createNewFile();
                            in = hostActivity.getContentResolver().openInputStream(uri);
                            out = new FileOutputStream(localfile);
                            byte[] buf = new byte[1024];
                            int len;
                            // Copies in 1024-byte chunks until read returns -1 at end of stream.
                            while ((len = in.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }

                        } finally {
                            in.close();
                            out.close();
                        }
                        testURL = Uri.fromFile(localfile).toString();

                        if (testURL.indexOf("file://") > -1) {
                            // Stripping the scheme from the file URI leaves the copy's absolute
                            // path.
                            uri_path = testURL.replace("file://", "");
                        } else if (testURL.indexOf("content://") > -1) {
                            cursor = resolver.query(uri, new String[]{
                                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, null, null, null);
                            int idx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            int mimeIdx = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                            if (cursor.moveToFirst()) {
                                uri_path = cursor.getString(idx);
                                mime_type = cursor.getString(mimeIdx);
                            }
                        }
                    } else {
                        // Document ids have the form "type:id", so "image:42" gives "42", which is
                        // looked up as the _id in the external images table.
                        String document_id = DocumentsContract.getDocumentId(uri);
                        String idStrs[] = document_id.split(":");

                        cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE}, "_id=?",
                                new String[]{idStrs[1]}, null);

                        int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int mimeIdx = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                        if (cursor.moveToFirst()) {
                            uri_path = cursor.getString(columnIndex);
                            mime_type = cursor.getString(mimeIdx);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (cursor != null) {
                        try {
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    String[] proj = {MediaStore.Images.Media.DATA,
                            MediaStore.Images.Media.MIME_TYPE};
                    CursorLoader loader = new CursorLoader(hostActivity, uri, proj, null, null, null);
                    try {
                        // loadInBackground runs the query on the calling thread, so the path is
                        // known before the code below.
                        cursor = loader.loadInBackground();
                        if (cursor != null) {
                            int column_index = cursor
                                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            int mimeIdx = cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE);
                            if (cursor.moveToFirst()) {
                                uri_path = cursor.getString(column_index);
                                mime_type = cursor.getString(mimeIdx);
                            }
                        }
                    } catch (Exception ex) {
                        e.printStackTrace();
                        if (cursor != null) {
                            try {
                                if (!cursor.isClosed()) {
                                    cursor.close();
                                }
                            } catch (Exception exe) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }

                // If no path was found but the URI itself is a file URI, its path is used
                // directly.
                if (StringUtils.isEmptyString(uri_path)
                        && uri != null && StringUtils.isNotEmpty(uri.toString())
                        && uri.toString().startsWith("file://")) {
                    uri_path = uri.getPath();
                }

                Image image = new Image();
                image.setMimeType(mime_type);
                image.setPath(uri_path);
                image.setLoadPath("file://" + uri_path);
                // The request code passed is 0, the value the first branch of this method handles.
                PreviewImageActivity.startPreview(this, image, 0, crop);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The attaching context must implement PhotoGridListener, or attaching fails with a
            // ClassCastException.
            callback = (PhotoGridFragment.PhotoGridListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException("The Activity must implement MultiImageSelectorFragment.Callback interface...");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The popup's width and height are fixed from the screen size when it is first created. It
        // is only dismissed here, not rebuilt.
        if (folderPopup != null) {
            if (folderPopup.isShowing()) {
                folderPopup.dismiss();
            }
        }
        super.onConfigurationChanged(newConfig);
    }

    public MenuItem doneMenuItem;
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The Send item gets id 1 and exists only in multi mode.
        if (getSelectCountMode() == 1) { //multi
            doneMenuItem = menu.add(Menu.NONE, 1, 0, R.string.conversation_send_button);
            doneMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            updateDoneTitle();
        }
        // Menu.NONE is 0, so the system gallery item has id 0, which onOptionsItemSelected checks.
        MenuItem mi = menu.add(Menu.NONE, Menu.NONE, 0, R.string.using_sys_gallery);
        mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
    }

    public final void updateDoneTitle() {
        if (doneMenuItem != null) {
            // With 3 picked and a limit of 9, the title is the send label followed by "(3/9)".
            // Nothing happens until the Send item exists.
            doneMenuItem.setTitle(getString(R.string.conversation_send_button) + "(" + selectedPaths.size() + "/" + getMaxSelectCount() + ")");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.mis_fragment_multi_image, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onEvent(ExtraBundle bundle) {
        if ("eventname_edit_image".equalsIgnoreCase(bundle.getName())) {
            // Both extras are cast to Image directly from the event bundle.
            Image origin_image = (Image) bundle.getExtras().get("origin_image");
            Image editImage = (Image) bundle.getExtras().get("edit_image");

            // drop the original image from the selection and reload
            selectedPaths.remove(origin_image.getPath());
            // The original is dropped from both selection lists so they stay equal in size.
            // Restarting loader 0 then runs the folder loader again.
            imageAdapter.selectedImages.remove(origin_image);
            updateDoneTitle();
            hostActivity.getSupportLoaderManager().restartLoader(DEFAULT_INDEX, null, loaderCallbacks);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Item 0 is the system gallery entry. It opens ACTION_PICK, and the pick comes back under
        // request code 120.
        if (itemId == 0) {
            Intent i = new Intent(Intent.ACTION_PICK);
            String allType = isShowVideo() ? "image/*,video/*" : "image/*";
            i.setType(allType);
            try {
                startActivityForResult(Intent.createChooser(i, null), 120);
            } catch (Exception e) {
                // Failing to start the chooser shows a toast instead of crashing.
                Toast.makeText(hostActivity, getString(R.string.uploadattchment_nofileselection), Toast.LENGTH_SHORT).show();
            }
        } else if (itemId == 1) {
            // With nothing selected, Send is consumed with no result and the activity stays open.
            if (AppUtils.isCollectionEmpty(imageAdapter.selectedImages)) {
                return true;
            }
            if (imageAdapter.selectedImages.size() > 1) {
                UserSession.getInstance().onMultipleImagesSelected();
            }
            Intent i = new Intent();
            // Returns the adapter's Image list, not selectedPaths, under "multi_selected_images".
            i.putExtra("multi_selected_images", (Serializable) imageAdapter.selectedImages);
            hostActivity.setResult(Activity.RESULT_OK, i);
            hostActivity.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The popup exists only after the user has opened it once. Until then, resume leaves the
        // grid as the loader filled it.
        if (folderPopup != null) {
            // Reads back the folder position stored by FolderItemClickListener, or 0 if none.
            int id = getArguments().getInt("id", 0);

            folderPopup.setSelection(id);
            if (id == DEFAULT_INDEX) {
                // default use the loader
                hostActivity.getSupportLoaderManager().restartLoader(DEFAULT_INDEX, null, loaderCallbacks);
                folderNameView.setText(R.string.mis_folder_all);
                if (isShowCamera()) {
                    imageAdapter.setShowCamera(true);
                } else {
                    imageAdapter.setShowCamera(false);
                }
            } else {
                // Same switch as a folder tap: row 0 reloads everything, and other rows show that
                // folder's images without the camera cell.
                SelectedImage folder = folderAdapter.getItem(id);
                if (folder != null) {
                    imageAdapter.setImages(folder.images);
                    folderNameView.setText(folder.title);
                    if (selectedPaths != null && selectedPaths.size() > 0)
                        imageAdapter.setSelectedPaths(selectedPaths);
                }
                imageAdapter.setShowCamera(false);
            }
        }

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // tempFile is saved with the state here and read back in onViewStateRestored.
        outState.putSerializable("key_temp_file", tempFile);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The Send and system-gallery items are this fragment's own menu.
        setHasOptionsMenu(true);
        // Without arguments crop is on. With arguments it follows "crop" (default off). Multi mode
        // always turns it off below.
        crop = getArguments() == null || getArguments().getBoolean("crop", false);
        int selectCountMode = getSelectCountMode();
        if (selectCountMode == 1) {
            // A non-empty "default_list" is taken over as the selection list itself, so later
            // toggles change that same list.
            ArrayList<String> default_list = getArguments() == null ? null : getArguments().getStringArrayList("default_list");
            if (default_list != null && default_list.size() > 0) {
                selectedPaths = default_list;
            }
            crop = false;
        }

        footerView = view.findViewById(com.syledor.tapatalkpro.activity.R.id.footer);
        folderNameView = (TextView) view.findViewById(com.syledor.tapatalkpro.activity.R.id.category_btn);
        folderNameView.setText(R.string.mis_folder_all);
        folderNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (folderPopup == null) {
                    Point screenSize = ActivityUtils.getScreenSize(hostActivity);
                    int width = screenSize.x;
                    // The popup is full width and 0.5625 of the screen height, so a
                    // 1920-pixel-tall screen gives 1080.
                    int height = (int)((float)screenSize.y*0.5625f);
                    folderPopup = new ListPopupWindow(hostActivity, null, androidx.appcompat.R.attr.listPopupWindowStyle);
                    folderPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));

                    folderPopup.setAdapter(folderAdapter);
                    folderPopup.setContentWidth(width);
                    folderPopup.setWidth(width);
                    folderPopup.setHeight(height);
                    folderPopup.setAnchorView(footerView);
                    folderPopup.setModal(true);
                    // Built once on first open and then reused. Later taps only toggle whether it
                    // shows.
                    folderPopup.setOnItemClickListener(new FolderItemClickListener(PhotoGridFragment.this));

                }

                if (folderPopup.isShowing()) {
                    folderPopup.dismiss();
                } else {
                    folderPopup.show();
                    int index = folderAdapter.getSelectIndex();
                    // The list scrolls to one row before the selected folder: index 3 selects row
                    // 2, and 0 stays 0.
                    index = index == 0 ? index : index - 1;
                    folderPopup.getListView().setSelection(index);
                }
            }
        });

        imageGrid = (GridView) view.findViewById(com.syledor.tapatalkpro.activity.R.id.grid);
        imageAdapter = new ImageGridAdapter(getActivity(), isShowCamera(), imageGrid);
        // Mode 0 puts the grid adapter into single mode.
        imageAdapter.setSingleMode(selectCountMode == 0);
        imageGrid.setAdapter(imageAdapter);
        imageGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(final AdapterView<?> adapterView, View view, int i, long l) {
                // A click whose view is the checkmark toggles selection. Any other click opens the
                // preview for that item.
                if (view.getId() == com.syledor.tapatalkpro.activity.R.id.checkmark) {
                    selectByClick(adapterView, i, selectCountMode);
                } else {
                    PreviewImageActivity.startPreview(PhotoGridFragment.this,
                            imageAdapter.getItem(i), 0, crop);
                }
            }
        });
        // Created last, but before onActivityCreated starts the loader that fills it.
        folderAdapter = new FolderListAdapter(getActivity());
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            tempFile = (File) savedInstanceState.getSerializable("key_temp_file");
        }
    }

    private void selectByClick(AdapterView<?> adapterView, int i, int selectCountMode) {
        // The item comes from the adapter passed into the click, so it must be an Image, not the
        // camera cell.
        Image image = (Image) adapterView.getAdapter().getItem(i);
        addSelectedPath(image, selectCountMode);

        // update
        imageAdapter.getView(i, adapterView.getChildAt(i - imageGrid.getFirstVisiblePosition()), adapterView);
        updateDoneTitle();
    }

    private void addSelectedPath(Image image, int selectCountMode) {
        if (image != null) {
            if (selectCountMode == 1) { // Multi select
                // In multi mode a second tap on a path unselects it and notifies the listener.
                if (selectedPaths.contains(image.getPath())) {
                    selectedPaths.remove(image.getPath());
                    if (callback != null) {
                        callback.onImageUnselected(image.getPath());
                    }
                } else {
                    // If the image has not been selected yet
                    if (getMaxSelectCount() == selectedPaths.size()) {
                        return;
                    }
                    selectedPaths.add(image.getPath());
                    if (callback != null) {
                        callback.onImageSelected(image.getPath());
                    }
                }
                //add to selectedImages
                if (imageAdapter.selectedImages.contains(image)) {
                    imageAdapter.selectedImages.remove(image);
                } else {
                    imageAdapter.selectedImages.add(image);
                }
            } else if (selectCountMode == 0) { // Single select
                // Single mode keeps no selection state and only reports the path to the listener.
                if (callback != null) {
                    callback.onSingleImageSelected(image.getPath());
                }
            }
        }
    }

    /**
     * Implemented by the host context, checked in onAttach. It receives each toggle in multi mode
     * and each pick in single mode.
     */
    public interface PhotoGridListener {
        void onImageSelected(String path);

        void onImageUnselected(String path);

        void onSingleImageSelected(String imagePath);
    }
}
