/*
 * Forwards a grid tap to the dialog's callback as a preview selection. It ignores the targetColor
 * argument and reads the color and hex string at that index from the dialog's own lists, after
 * checking the index is inside colors.
 */
package app.creategroup.ui;

public class ColorPickerBridge implements ColorAdapter.ColorListener {
    public final ColorPickerDialog dialog;

    @Override
    public void onColorSelected(Integer targetColor, int position) {
        if (position < 0 || position >= this.dialog.colors.size()) {
            return;
        }
        this.dialog.callback.onColorSelected(position, this.dialog.colors.get(position), this.dialog.hexColors.get(position));
    }

    public ColorPickerBridge(ColorPickerDialog dialog) {
        this.dialog = dialog;
    }
}
