/*
 * Builds and shows a list dialog of upload choices, such as gallery, attachment and camera, for an
 * Activity. The caller sets actions, optional per-action handlers, enable checks and request codes
 * before calling show3. UploadMenuAdapter turns each action key into a themed label and icon. A
 * click either runs a registered handler or falls back to starting the photo picker, a file
 * chooser or the camera for a result on the activity.
 */
package app.onboarding.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.cache.dir.ForumCookieStore;
import app.forum.cache.AppUtils;
import app.forum.follow.ThemeStyler;
import app.photo.picker.PhotoPicker;
import app.text.StringHelper;
import app.util.Logger2;
import app.util.ToastUtils;

import com.melvodex.iap.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class UploadMenuDialog {
    /**
     * Used to build the dialog and inflate rows, and also to start the picker, chooser or camera,
     * so their results are delivered to this activity.
     */
    public Activity activity;
    /**
     * Action keys in display order. The list starts empty, so calling show3 without withActions
     * shows an empty list.
     */
    public List<String> actions;
    /**
     * Created on the first show3 and kept for later calls.
     */
    public AlertDialog dialog;
    /**
     * Keyed by action string. These are only consulted for the three built-in actions, and only
     * when actionHandlers has no entry for the key.
     */
    public HashMap<String, EnabledCheck> enableChecks;
    /**
     * Keyed by action string. A handler registered for a key replaces any built-in behavior for
     * it, and enableChecks are not consulted.
     */
    public HashMap<String, UploadAction2> actionHandlers;
    /**
     * Upper bound on the number of images passed to the photo picker. It stays 9 unless the
     * constructor receives a positive value.
     */
    public int maxCount = 9;

    /**
     * -1 means the built-in request codes are used: 1 for the camera and 2 for the gallery. The
     * attachment chooser always uses 3.
     */
    public int cameraRequestCode = -1;
    public int galleryRequestCode = -1;

    public UploadMenuDialog(Activity activity, int maxCount) {
        this.activity = activity;
        this.actions = new ArrayList<>();
        this.enableChecks = new HashMap<>();
        this.actionHandlers = new HashMap<>();
        // Zero or negative counts are ignored, e.g. new UploadMenuDialog(activity, 0) keeps 9.
        if (maxCount > 0) {
            this.maxCount = maxCount;
        }
    }

    /**
     * Replaces the action list with a fixed-size list view over the array. An array that
     * AppUtils.isArrayEmpty reports empty leaves the current list. Returns this for chaining.
     */
    public UploadMenuDialog withActions(String[] actions) {
        if (!AppUtils.isArrayEmpty(actions)) {
            this.actions = Arrays.asList(actions);
        }
        return this;
    }

    /**
     * Builds the dialog only once and reuses it on later calls, so the adapter keeps the list it
     * was given on the first call. Replacing actions afterwards through withActions does not
     * change the items shown.
     */
    public void show3() {
        if (this.dialog == null) {
            final UploadMenuAdapter adapter = new UploadMenuAdapter(this.activity, this.actions);

            AlertDialog.Builder builder = new AlertDialog.Builder(this.activity)
                    .setTitle(this.activity.getString(R.string.upload_from))
                    .setAdapter(adapter, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position) {
                            // Reads from the adapter's own list, so the clicked row maps back to
                            // the key it displays.
                            String action = adapter.actions.get(position);

                            if (UploadMenuDialog.this.actionHandlers.containsKey(action)) {
                                UploadMenuDialog.this.actionHandlers.get(action).run();
                            } else {
                                // The hashCode switch only narrows the candidates, and each equals
                                // check confirms the match. A failed check falls through to the
                                // next case and ends with n still -1. Any action other than the
                                // three built-ins therefore does nothing on click.
                                int n = -1;
                                switch (action.hashCode()) {
                                    case -2112027063:
                                        if (action.equals("action_gallery")) {
                                            n = 0;
                                            break;
                                        }

                                    case 1024795758:
                                        if (action.equals("action_attach")) {
                                            n = 1;
                                            break;
                                        }

                                    case 1718544385:
                                        if (action.equals("action_camera_photo")) {
                                            n = 2;
                                            break;
                                        }

                                        break;
                                    default:
                                        break;
                                }

                                // A registered check that returns true suppresses the default action
                                switch (n) {
                                    case 0:
                                        if (!UploadMenuDialog.this.enableChecks.containsKey("action_gallery") || !UploadMenuDialog.this.enableChecks.get("action_gallery").isEnabled()) {
                                            try {
                                                // Asks the picker for up to maxCount images. Any
                                                // exception while starting it becomes a "no file
                                                // selection" toast.
                                                PhotoPicker photoPicker = PhotoPicker.getInstance();
                                                if (UploadMenuDialog.this.galleryRequestCode == -1) {
                                                    photoPicker.startForResult(UploadMenuDialog.this.activity, 2, false, maxCount, false);
                                                } else {
                                                    photoPicker.startForResult(UploadMenuDialog.this.activity, UploadMenuDialog.this.galleryRequestCode, false, maxCount, false);
                                                }

                                                Logger2.log("upload_image", "choose forum image3", 'i');
                                            } catch (Exception e) {
                                                StringHelper.showToastFromResource(UploadMenuDialog.this.activity, R.string.uploadattchment_nofileselection, UploadMenuDialog.this.activity, Toast.LENGTH_SHORT);
                                            }
                                        }
                                        break;
                                    case 1:
                                        if (!UploadMenuDialog.this.enableChecks.containsKey("action_attach") || !UploadMenuDialog.this.enableChecks.get("action_attach").isEnabled()) {
                                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                            intent.addCategory(Intent.CATEGORY_OPENABLE);
                                            intent.setType("*/*");

                                            try {
                                                UploadMenuDialog.this.activity.startActivityForResult(intent, 3);
                                            } catch (Exception e) {
                                                ToastUtils.showToastIfAlive(UploadMenuDialog.this.activity, UploadMenuDialog.this.activity.getString(R.string.uploadattchment_nofileselection));
                                            }
                                        }
                                        break;
                                    case 2:
                                        if (!UploadMenuDialog.this.enableChecks.containsKey("action_camera_photo") || !UploadMenuDialog.this.enableChecks.get("action_camera_photo").isEnabled()) {
                                            // The photo path comes from ForumCookieStore and is
                                            // passed as a file Uri in the "output" extra, so the
                                            // camera writes the image to that path.
                                            String imgPath = ForumCookieStore.getCameraOutputPath(UploadMenuDialog.this.activity);
                                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                            intent.putExtra("output", Uri.fromFile(new File(imgPath)));
                                            if (UploadMenuDialog.this.cameraRequestCode == -1) {
                                                UploadMenuDialog.this.activity.startActivityForResult(intent, 1);
                                            } else {
                                                UploadMenuDialog.this.activity.startActivityForResult(intent, UploadMenuDialog.this.cameraRequestCode);
                                            }
                                        }
                                }

                            }
                        }
                    });

            // Keeping the dialog lets later show3 calls redisplay it without rebuilding the
            // adapter or listener.
            this.dialog = builder.create();
            this.dialog.show();
        } else {
            this.dialog.show();
        }
    }

    /**
     * Called again on every click of its built-in action, so its answer may change between clicks.
     */
    public interface EnabledCheck {
        boolean isEnabled();
    }

    /**
     * Custom click behavior for one action key, run instead of any built-in behavior.
     */
    public interface UploadAction2 {
        void run();
    }

    /**
     * Adapter backing the dialog list. Rows reuse convertView and the ViewHolder stored in its
     * tag, and the whole row is a single TextView.
     */
    public static class UploadMenuAdapter extends BaseAdapter {
        public Activity activity;
        public List<String> actions;

        public UploadMenuAdapter(Activity activity, List<String> actions) {
            this.activity = activity;
            this.actions = actions;
        }

        public int getCount() {
            return this.actions.size();
        }

        public Object getItem(int position) {
            return this.actions.get(position);
        }

        public long getItemId(int position) {
            return (long)position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            UploadMenuAdapter.ViewHolder holder;
            // The inflated row is cast straight to TextView, so the root of the forummenuitem
            // layout must be a TextView.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(this.activity);
                convertView = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.forummenuitem, parent, false);
                holder = new UploadMenuAdapter.ViewHolder((TextView)convertView);
                convertView.setTag(holder);
            } else {
                holder = (UploadMenuAdapter.ViewHolder)convertView.getTag();
            }

            // Keys are matched case-insensitively. An unknown key leaves the title empty and
            // iconId at 0.
            int iconId = 0;
            String title = "";
            String action = this.actions.get(position);
            // "action_camera" and "action_camera_photo" share an icon but have different titles.
            // Only "action_camera_photo" has a built-in click behavior.
            if ("action_camera".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.upload_by_camera);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.camera_photo, com.syledor.tapatalkpro.activity.R.drawable.camera_photo_dark);
            } else if ("action_camera_photo".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.upload_by_camera_photo);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.camera_photo, com.syledor.tapatalkpro.activity.R.drawable.camera_photo_dark);
            } else if ("action_camera_video".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.upload_by_camera_video);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.camera_video, com.syledor.tapatalkpro.activity.R.drawable.camera_video_dark);
            } else if ("action_gallery".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.upload_by_gallery);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.gallery, com.syledor.tapatalkpro.activity.R.drawable.gallery_dark);
            } else if ("action_attach".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.attachment);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.newtopic_footbar_attachment, com.syledor.tapatalkpro.activity.R.drawable.newtopic_footbar_attachment_dark);
            } else if ("action_bbcode_image".equalsIgnoreCase(action)) {
                // BBCode entries show literal text with no icon and clear any drawable left on a
                // recycled row.
                holder.label.setCompoundDrawablePadding(10);
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                title = " [IMG]";
            } else if ("action_bbcode_url".equalsIgnoreCase(action)) {
                holder.label.setCompoundDrawablePadding(10);
                holder.label.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                title = " [URL]";
            } else if ("action_uploadimage_as_image".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.optimized);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.asimageicon, com.syledor.tapatalkpro.activity.R.drawable.asimageicon_dark);
            } else if ("action_uploadimage_as_file".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.original_size);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.asfileicon, com.syledor.tapatalkpro.activity.R.drawable.asfileicon_dark);
            } else if ("action_insert_inline".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.insert_inline);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.asimageicon, com.syledor.tapatalkpro.activity.R.drawable.asimageicon_dark);
            } else if ("action_remove_inline".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.remove_inline);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.remove_inline, com.syledor.tapatalkpro.activity.R.drawable.remove_inline_dark);
            } else if ("action_preview".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.settings_showcontentpreview);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.preview_image, com.syledor.tapatalkpro.activity.R.drawable.preview_image_dark);
            } else if ("action_delete".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.forumnavigateactivity_dlg_item_delete);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.bubble_delete, com.syledor.tapatalkpro.activity.R.drawable.bubble_delete_dark);
            } else if ("action_remove_cover".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.remove_cover);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.bubble_delete, com.syledor.tapatalkpro.activity.R.drawable.bubble_delete_dark);
            } else if ("action_remove_logo".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.remove_logo);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.bubble_delete, com.syledor.tapatalkpro.activity.R.drawable.bubble_delete_dark);
            } else if ("action_remove_avatar".equalsIgnoreCase(action)) {
                title = this.activity.getString(R.string.remove);
                iconId = ThemeStyler.pickThemed(this.activity, com.syledor.tapatalkpro.activity.R.drawable.bubble_delete, com.syledor.tapatalkpro.activity.R.drawable.bubble_delete_dark);
            }

            holder.label.setText(title);
            // Icons go on the left with 10px padding. When iconId is 0, the row's existing
            // drawables are left as they are.
            if (iconId != 0) {
                holder.label.setCompoundDrawablePadding(10);
                holder.label.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
            }

            return convertView;
        }

        /**
         * Holds the row's TextView and is stored as the view tag, so recycled rows reach the label
         * without another lookup.
         */
        public class ViewHolder {
            public TextView label;

            public ViewHolder(TextView label) {
                this.label = label;
            }
        }
    }
}
