/*
 * Checkbox listener that copies a user's tick into the tab's local visibility flag.
 */
package app.zalvitor;

import android.widget.CompoundButton;

import com.melvodex.base.forum.tab.CustomizationTabBean;

public class TabVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final CustomizationTabBean tab;

    public TabVisibilityListener(ZalviTorAdapter adapter, CustomizationTabBean tab) {
        this.tab = tab;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Only pressed changes count, so calls to setChecked from code, such as rebinding or the
        // row toggle, are ignored here.
        if (compoundButton.isPressed())
            tab.setIsShowByLocal(isChecked);
    }
}
