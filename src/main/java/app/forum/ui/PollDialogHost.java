/*
 * Marker with no members; the poll listeners cast it to ExpirationPicker.
 */
package app.forum.ui;

public interface PollDialogHost {
}
