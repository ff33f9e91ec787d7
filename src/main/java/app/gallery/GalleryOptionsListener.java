/*
 * Handles a choice in a gallery options dialog by loading images or videos in
 * SyledorGalleryActivity, according to isImage. The dialog is dismissed first; then the clicked
 * index picks the range: 0 loads everything when showAll is set, 1 uses imageItem, and any other
 * index uses otherItem.
 */
package app.gallery;

import android.content.DialogInterface;

import androidx.transition.ViewGroupUtilsApi14;

import app.model.RangeBean;

import com.syledor.tools.SyledorGalleryActivity;

public final class GalleryOptionsListener implements DialogInterface.OnClickListener {

    public final SyledorGalleryActivity activity;
    public final boolean showAll;
    public final boolean isImage;
    public final RangeBean imageItem;
    public final RangeBean otherItem;

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SyledorGalleryActivity act = this.activity;
        boolean showAllValue = showAll;
        boolean isImageValue = isImage;
        RangeBean imageItemValue = this.imageItem;
        RangeBean otherItemValue = otherItem;
        dialog.dismiss();

        // Index 0 without showAll calls ViewGroupUtilsApi14.m0 instead of loading anything.
        switch (which) {
            case 0: {
                if (showAllValue) {
                    if (isImageValue) {
                        act.loadAllImages();
                    } else {
                        act.loadAllVideos();
                    }
                } else {
                    ViewGroupUtilsApi14.m0();
                }
                break;
            }
            case 1:
                // imageItem is passed at index 1 for both images and videos.
                if (isImageValue) {
                    act.loadImages(imageItemValue);
                } else {
                    act.loadVideos(imageItemValue);
                }
                break;
            // Example: isImage false with index 2 calls loadVideos with otherItem.
            default:
                if (isImageValue) {
                    act.loadImages(otherItemValue);
                } else {
                    act.loadVideos(otherItemValue);
                }
        }

    }

    public GalleryOptionsListener(SyledorGalleryActivity activity, boolean showAll, boolean isImage, RangeBean imageItem, RangeBean otherItem) {
        this.activity = activity;
        this.showAll = showAll;
        this.isImage = isImage;
        this.imageItem = imageItem;
        this.otherItem = otherItem;
    }
}
