/* Stand-in for the Kin appreciation SDK's gifting dialog (refused by the registry): called members only. */
package kin.appreciation.gifting.menu.ui.dialog.view;

import org.kin.ecosystem.appreciation.options.menu.ui.CloseType;
import org.kin.ecosystem.appreciation.options.menu.ui.GiftingView;

public class GiftingController {
    public Presenter presenter;

    public interface Presenter {
        void close(CloseType closeType);

        void onItemSelected(GiftingView.ItemIndex index);
    }
}
