/*
 * Handles the group settings list's callbacks for the image rows, the colour row and the privacy
 * toggles, writing the chosen values into NewGroupSettingsActivity's fields. The image menus it
 * builds start requests that come back in the activity's onActivityResult, and the colour it
 * confirms is sent as the group's color.
 */
package com.syledor.tapatalkpro.forum.createforum;

import app.creategroup.ui.ClearDescriptionAction;
import app.creategroup.ui.ClearNameAction;
import app.creategroup.ui.ColorPickerDialog;
import app.creategroup.ui.GroupSettingsAdapter;
import app.onboarding.widget.UploadMenuDialog;

public class SettingsItemCallback implements GroupSettingsAdapter.GroupSettingsListener, ColorPickerDialog.ColorPickerCallback {
    public final NewGroupSettingsActivity activity;

    public SettingsItemCallback(NewGroupSettingsActivity activity) {
        this.activity = activity;
    }

    /**
     * The logo's or cover's menu: a photo (result 1011/1012), the gallery (1021/1022) or remove.
     * The activity uploads a first-code result as the logo and a second-code one as the cover.
     */
    @Override
    public void onImageClick(boolean isLogo) {
        // Each menu offers camera, gallery and a remove action named for the image in question.
        String remove = isLogo ? "action_remove_logo" : "action_remove_cover";
        UploadMenuDialog menu = new UploadMenuDialog(activity, 1).withActions(new String[]{"action_camera_photo", "action_gallery", remove});
        menu.cameraRequestCode = isLogo ? 1011 : 1012;
        menu.galleryRequestCode = isLogo ? 1021 : 1022;
        // The remove action runs the handler stored for its name, ClearDescriptionAction for the
        // logo and ClearNameAction for the cover.
        menu.actionHandlers.put(remove, isLogo ? new ClearDescriptionAction(this) : new ClearNameAction(this));
        // The menu is stored so onRequestPermissionsResult can show it again; isFirstCreate
        // records which field holds it.
        activity.isFirstCreate = !isLogo;
        if (isLogo) activity.galleryPermissionTask = menu;
        else activity.cameraPermissionTask = menu;
        menu.show3();
    }

    @Override
    public void onColorClick() {
        // The picker opens on the colour already confirmed, if any.
        new ColorPickerDialog(activity, this).showColorPicker(activity.groupDescription, true);
    }

    @Override
    public void onSettingsChanged(boolean privateGroup, boolean hidden) {
        // Both toggles are only stored here and are read when Done builds the create params.
        activity.isPrivateGroup = privateGroup;
        activity.isHidden = hidden;
    }

    @Override
    public void onColorSelected(int position, Integer destColor, String hexColor) {
    }

    /** The colour is sent with the group as its color. */
    @Override
    public void onColorConfirmed(Integer destColor, String hexColor) {
        // The adapter's colorHex is set before row 1, the colour row, is redrawn.
        activity.groupDescription = hexColor;
        activity.settingsAdapter.colorHex = hexColor;
        activity.settingsAdapter.notifyItemChanged(1);
    }
}
