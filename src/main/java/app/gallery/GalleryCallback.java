/*
 * Callback interface with onSelected, which takes any object, and onCancel, which takes no
 * arguments.
 */
package app.gallery;

public interface GalleryCallback {
    void onSelected(Object object);
    void onCancel();
}
