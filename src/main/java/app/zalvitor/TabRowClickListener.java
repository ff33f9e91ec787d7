/*
 * Row click listener that toggles the tab's checkbox and stores the resulting checked state as the
 * tab's local visibility flag.
 */
package app.zalvitor;

import android.view.View;

import com.melvodex.base.forum.tab.CustomizationTabBean;

public class TabRowClickListener implements View.OnClickListener {
    public final ZalviTorAdapter.TabViewHolder holder;
    public final CustomizationTabBean tab;

    public TabRowClickListener(ZalviTorAdapter adapter, ZalviTorAdapter.TabViewHolder holder, CustomizationTabBean tab) {
        this.holder = holder;
        this.tab = tab;
    }

    @Override
    public void onClick(View view) {
        // The checkbox is flipped first and its state is read back, so the tab gets the value
        // after the toggle.
        holder.checkBox.setChecked(!holder.checkBox.isChecked());
        tab.setIsShowByLocal(holder.checkBox.isChecked());
    }
}
