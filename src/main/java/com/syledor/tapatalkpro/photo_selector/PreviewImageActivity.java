/*
 * Four static starters put the image, a crop flag and a Mode into the intent and start the screen
 * for a result. They start it from an activity, or from a fragment so that the fragment receives
 * the result. onCreate reads the image and mode back, shows the image file in an ImageView added
 * to content_frame, and the single toolbar action takes its label from the mode. That action
 * returns RESULT_OK with the same image whatever the mode.
 */
package com.syledor.tapatalkpro.photo_selector;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.toolbar.BaseToolbarActivity;

import com.melvodex.iap.R;
import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.io.File;

/**
 * Shows a picked image before it is used. In DELETE mode its action removes the image (RESULT_OK),
 * otherwise its action takes the image (RESULT_OK with the "image" extra).
 */
public class PreviewImageActivity extends BaseToolbarActivity {

    public enum Mode { USE, DELETE }

    public Image image;
    public Mode mode;

    public static void startForResult(Activity activity, Image image, int requestCode) {
        // Defaults to no crop and USE mode.
        startForResult(activity, image, requestCode, false, Mode.USE);
    }

    public static void startForResult(Activity activity, Image image, int requestCode, boolean crop, Mode mode) {
        Intent intent = new Intent(activity, PreviewImageActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("crop", crop);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(Activity activity, Image image, int requestCode, boolean crop, Mode mode) {
        startForResult(activity, image, requestCode, crop, mode);
    }

    public static final Companion companion = new Companion();

    /** The preview's start from a fragment in its other form: a null mode (bit 16 of the mask) is USE. */
    public static final class Companion {
        public static void showImage(Companion companion, Fragment fragment, Image image, int requestCode, boolean crop, Mode mode, int mask) {
            Intent intent = new Intent(fragment.getActivity(), PreviewImageActivity.class);
            intent.putExtra("image", image);
            intent.putExtra("crop", crop);
            // Bit 16 forces USE whatever mode says: mask 16 with DELETE gives USE, mask 0 with
            // DELETE gives DELETE, and mask 0 with null gives USE.
            intent.putExtra("mode", (mask & 16) != 0 || mode == null ? Mode.USE : mode);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /** From a fragment, so that the fragment gets the result. */
    public static void startPreview(Fragment fragment, Image image, int requestCode, boolean crop) {
        Intent intent = new Intent(fragment.getActivity(), PreviewImageActivity.class);
        intent.putExtra("image", image);
        intent.putExtra("crop", crop);
        intent.putExtra("mode", Mode.USE);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        image = (Image) getIntent().getSerializableExtra("image");
        // A missing extra leaves mode null, which the menu treats like USE.
        mode = (Mode) getIntent().getSerializableExtra("mode");
        ImageView view = new ImageView(this);
        // With no image or no path, the ImageView stays empty rather than failing.
        if (image != null && image.getPath() != null) view.setImageURI(Uri.fromFile(new File(image.getPath())));
        // The layout is set first because the image view is then added into its content_frame.
        setContentView(R.layout.content_frame);
        ((ViewGroup) findViewById(R.id.content_frame)).addView(view);
        setupToolbar(findViewById(R.id.toolbar));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Id 1 is the only item onOptionsItemSelected acts on; DELETE shows the remove label and
        // any other mode the done label.
        menu.add(0, 1, 0, mode == Mode.DELETE ? R.string.remove : R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() != 1) return super.onOptionsItemSelected(item);
        // Both modes give the same result; only the label differs.
        setResult(RESULT_OK, new Intent().putExtra("image", image));
        finish();
        return true;
    }
}
