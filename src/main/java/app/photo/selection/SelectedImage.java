/*
 * Pairs an Image with a key, title and image list; instances are equal when TextUtils.equals
 * matches their keys, including two null keys.
 */
package app.photo.selection;

import android.text.TextUtils;

import com.syledor.tapatalkpro.photo_selector.bean.Image;

import java.util.List;

public class SelectedImage {

    public Image image;
    public String key;
    public String title;
    public List<Image> images;

    @Override
    public boolean equals(Object obj) {
        try {
            return TextUtils.equals(((SelectedImage)obj).key, key);
        } catch (ClassCastException e) {
            // Reached for arguments that are not SelectedImage, which then compare by identity.
            e.printStackTrace();
            return super.equals(obj);
        }
    }
}
