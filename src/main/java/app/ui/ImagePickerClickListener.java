/*
 * Handles a tap on one row of an ImagePickerDialog option list. It dismisses the dialog, looks up
 * the tapped item by its position and sends its action type to the dialog's callback. The callback
 * is read from picker.listener at click time, so a listener set after this object was built is
 * still used.
 */
package app.ui;

import android.content.DialogInterface;

import com.syledor.tapatalkpro.dialog.ImagePickerDialog;

import java.util.ArrayList;

public final class ImagePickerClickListener implements DialogInterface.OnClickListener {
	public final ArrayList list;
	public final ImagePickerDialog picker;

	public ImagePickerClickListener(ArrayList list, ImagePickerDialog dialog) {
		this.list = list;
		this.picker = dialog;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		ArrayList list = this.list;
		ImagePickerDialog picker = this.picker;
		dialog.dismiss();
		// which is the tapped row index and must be a valid index into list.
		Object item = list.get(which);

		ImagePickerDialog.Item actionItem = (ImagePickerDialog.Item) item;
		// Ordinals 0, 1 and 2 mean camera, gallery and remove, the order of ActionType's constants.
		switch (actionItem.getActionType().ordinal()) {
			case 1:
				// With no listener set, a click only dismisses the dialog.
				ImagePickerDialog.Callback2 galleryCallback = picker.listener;
				if (galleryCallback != null) {
					galleryCallback.onGallerySelected();
				}

				break;
			case 0:
				ImagePickerDialog.Callback2 cameraCallback = picker.listener;
				if (cameraCallback != null) {
					cameraCallback.onCameraSelected();
				}

				break;
			case 2:
				ImagePickerDialog.Callback2 removeCallback = picker.listener;
				if (removeCallback != null) {
					removeCallback.remove();
				}

				break;
			// Any other ordinal does nothing beyond the dismissal.
			default:
				break;
		}

	}

}
