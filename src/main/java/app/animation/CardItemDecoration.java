/*
 * Sets each RecyclerView item's vertical spacing from a SectionCallback and can raise items to a
 * fixed elevation. The callback decides which positions start a section and which are raised. The
 * flag constructor loads the shadow size and 12dp spacing itself and builds its own callback. The
 * callback-only constructor leaves spacing and elevation at zero until the public fields are set.
 */
package app.animation;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;

import app.forum.cache.AppUtils;

public class CardItemDecoration extends RecyclerView.ItemDecoration {
  public float elevation;
  public SectionCallback callback;
  public int spacing;
  public boolean spaceAboveOnly = false;
  public boolean alwaysElevate = false;
  public CardItemDecoration(SectionCallback callback) {
    this.callback = callback;
  }

  /**
   * Only this constructor reads resources. With elevate true every position counts as a section
   * start, otherwise only position 0 does. The built callback never raises an item, so elevation
   * then comes only from alwaysElevate.
   */
  public CardItemDecoration(boolean space, boolean elevate) {
    spaceAboveOnly = space;
    alwaysElevate = elevate;
    elevation = MelvodexApp.instance.getApplicationContext().getResources().getDimension(R.dimen.card_shadow_size);
    spacing = AppUtils.dpToPx(MelvodexApp.instance.getApplicationContext(), 12.0f);
    callback = new SectionCallback() {
      @Override
      public boolean isSectionStart(int position) {
        if (elevate) return true;
        return position == 0;
      }

      @Override
      public boolean isElevated(int position) {
        return false;
      }
    };
  }

  @Override
  public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
    super.getItemOffsets(outRect, view, parent, state);
    if (callback == null || parent.getAdapter() == null) return;
    int position = parent.getChildAdapterPosition(view);
    // A view without an adapter position (NO_POSITION, -1) gets no offsets.
    if (position < 0) return;
    if (callback.isSectionStart(position)) {
      // Spacing goes above each section start, and also below the last item so the list ends with
      // a gap. Without spaceAboveOnly it goes below instead.
      if (spaceAboveOnly) {
        outRect.top = spacing;
        if (position == parent.getAdapter().getItemCount() - 1) {
          outRect.bottom = spacing;
        }
      } else {
        outRect.bottom = spacing;
      }
    } else {
      outRect.top = 0;
      outRect.bottom = 0;
    }
    if (callback.isElevated(position) || alwaysElevate) {
      // Comparing first skips a setElevation call on every offset pass once the value is already
      // set.
      if (view.getElevation() != elevation) {
        view.setElevation(elevation);
      }
    }
  }

  public interface SectionCallback {
    boolean isSectionStart(int position);

    boolean isElevated(int position);
  }
}
