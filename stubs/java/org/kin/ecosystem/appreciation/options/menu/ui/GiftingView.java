/* Stand-in for the Kin appreciation SDK's gifting view (refused by the registry): called members only. */
package org.kin.ecosystem.appreciation.options.menu.ui;

public interface GiftingView {
    enum ItemIndex {
    }
}
