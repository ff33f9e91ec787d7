/*
 * Builds the rows of a popup menu for attachments and editor actions, and draws each row as a text
 * label with a themed icon. The constructor fills `items` with action keys chosen by the `type`
 * string. `addCameraOptions` and `addInlineOptions` can then append more keys. `getView` inflates
 * or reuses a row and passes its key to `ViewHolder.setAction`, which turns the key into a
 * localized title and an icon. A key that `setAction` does not recognise produces an empty title
 * and no new icon.
 */
package app.forum.home;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;

import java.util.ArrayList;

public class AttachmentMenuAdapter extends BaseAdapter {

    public Activity activity;
    public ArrayList<String> items = new ArrayList<>();
    public String type = "";
    /**
     * Sentinel for "no icon"; passing 0 as a drawable id to
     * `setCompoundDrawablesWithIntrinsicBounds` clears that side's drawable.
     */
    public final static int TYPE_NONE = 0;
    public boolean showRemove = false;

    /**
     * Only three type strings add entries: `type_gallery_and_camera`, `type_bbcode` and
     * `type_upload_image`. Any other type, including null, leaves the list empty until one of the
     * `add` methods is called.
     */
    public AttachmentMenuAdapter(Activity context, String type) {
        this.activity = context;
        this.type = type;
        if ("type_gallery_and_camera".equals(this.type)) {
            items.add("action_gallery");
            // With no activity, the application context supplies the `PackageManager`. Devices
            // without a camera never get the camera entry.
            if (((activity == null) ? MelvodexApp.getInstance() : activity).getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                items.add("action_camera");
            }
            if (showRemove) {
                items.add("action_remove");
            }
        } else if ("type_bbcode".equals(this.type)) {
            items.add("action_bbcode_image");
            items.add("action_bbcode_url");
            items.add("action_bbcode_code");
        } else if ("type_upload_image".equals(this.type)) {
            items.add("action_uploadimage_as_image");
            items.add("action_uploadimage_as_file");
        }
    }

    /**
     * Adds the photo entry, plus a video entry when `includeVideo` is true. Nothing is added on
     * devices without a camera, so the row count can vary.
     */
    public void addCameraOptions(boolean includeVideo) {
        if (((activity == null) ? MelvodexApp.getInstance() : activity).getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            items.add("action_camera_photo");
            if (includeVideo) {
                items.add("action_camera_video");
            }
        }
    }

    /**
     * Always adds exactly three entries: preview, one inline toggle, and delete. `isDetach` picks
     * "remove inline" over "insert inline".
     */
    public void addInlineOptions(boolean isDetach) {
        items.add("action_preview");
        if (isDetach) {
            items.add("action_remove_inline");
        } else {
            items.add("action_insert_inline");
        }
        items.add("action_delete");
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, because items have no stable identity of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Rows are recycled. A new row is inflated only when there is no view to reuse, and its
        // holder is stored in the view tag for later lookups.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.forummenuitem, parent, false);
            // The root of `forummenuitem` must itself be a `TextView`, or this cast fails.
            holder = new ViewHolder((TextView) convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String action = items.get(position);
        holder.setAction(action);
        return convertView;
    }

    public class ViewHolder {

        public TextView label;

        public ViewHolder(TextView label) {
            super();
            this.label = label;
        }

        /**
         * Matches the action key case-insensitively against a fixed set of keys, then sets the
         * title and, if one was chosen, the left icon. Icons come in light and dark variants
         * picked by `ThemeStyler.pickThemedInverse`.
         */
        public void setAction(String action) {
            String title = "";
            int drawable = TYPE_NONE;

            if ("action_camera".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.upload_by_camera);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.camera_photo, R.drawable.camera_photo_dark);
            } else if ("action_camera_photo".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.upload_by_camera_photo);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.camera_photo, R.drawable.camera_photo_dark);
            } else if ("action_camera_video".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.upload_by_camera_video);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.camera_video, R.drawable.camera_video_dark);
            } else if ("action_gallery".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.upload_by_gallery);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.gallery, R.drawable.gallery_dark);
            } else if ("action_remove".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.remove);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
            } else if ("action_attach".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.attachment);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.newtopic_footbar_attachment, R.drawable.newtopic_footbar_attachment_dark);
            } else if ("action_bbcode_image".equalsIgnoreCase(action)) {
                // The BBCode rows use literal tag text as the title. Passing 0 removes any left
                // icon a recycled row may still carry. The padding here is 10 raw pixels, not dp.
                title = " [IMG]";
                drawable = TYPE_NONE;
                label.setCompoundDrawablePadding(10);
                label.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            } else if ("action_bbcode_url".equalsIgnoreCase(action)) {
                title = " [URL]";
                drawable = TYPE_NONE;
                label.setCompoundDrawablePadding(10);
                label.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            } else if ("action_bbcode_code".equalsIgnoreCase(action)) {
                title = " [CODE]";
                drawable = TYPE_NONE;
                label.setCompoundDrawablePadding(10);
                label.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            } else if ("action_uploadimage_as_image".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.optimized);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.asimageicon, R.drawable.asimageicon_dark);
            } else if ("action_uploadimage_as_file".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.original_size);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.asfileicon, R.drawable.asfileicon_dark);
            } else if ("action_insert_inline".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.insert_inline);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.asimageicon, R.drawable.asimageicon_dark);
            } else if ("action_remove_inline".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.remove_inline);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.remove_inline, R.drawable.remove_inline_dark);
            } else if ("action_preview".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.settings_showcontentpreview);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.preview_image, R.drawable.preview_image_dark);
            } else if ("action_delete".equalsIgnoreCase(action)) {
                title = activity.getString(com.melvodex.iap.R.string.forumnavigateactivity_dlg_item_delete);
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.bubble_delete, R.drawable.bubble_delete_dark);
            } else if ("action_gif".equalsIgnoreCase(action)) {
                // This title is a fixed literal, not a string resource.
                title = "Gif";
                drawable = ThemeStyler.pickThemedInverse(activity, R.drawable.gif, R.drawable.gif_dark);
            }

            label.setText(title);
            // An icon is set only when a branch chose one, with its padding converted from 10 dp
            // to pixels for the screen density.
            if (drawable != TYPE_NONE) {
                label.setCompoundDrawablePadding(AppUtils.dpToPx(activity, 10.0f));
                label.setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0);
            }

        }

    }
}
