/*
 * Routes clicks from a gifting dialog to the presenter held by a GiftingController, choosing
 * between closing and item selection by an integer fixed at construction.
 */
package unnamed;

import android.view.View;

import kin.appreciation.gifting.menu.ui.dialog.view.GiftingController;

import org.kin.ecosystem.appreciation.options.menu.ui.CloseType;
import org.kin.ecosystem.appreciation.options.menu.ui.GiftingView;

public final class GiftingClickHandler implements View.OnClickListener {

  public final int kind;

  /**
   * Held as Object but cast to GiftingController on each click, so any other type fails there with
   * ClassCastException.
   */
  public final Object presenter;

  public GiftingClickHandler(int kind, Object presenter) {
    this.kind = kind;
    this.presenter = presenter;
  }

  // kind 0 handles the close button, kind 1 a gift item whose tag names its ItemIndex
  @Override public final void onClick(View it) {
    switch (kind) {
      case 0:
        ((GiftingController) presenter).presenter
            .close(CloseType.CLOSE_BUTTON);
        break;
      case 1:
        // The tag's text must exactly match an ItemIndex constant name, or valueOf throws
        // IllegalArgumentException.
        GiftingView.ItemIndex index = GiftingView.ItemIndex.valueOf(it.getTag().toString());
        ((GiftingController) presenter).presenter.onItemSelected(index);
        break;
      default:
        throw null;
    }
  }
}
