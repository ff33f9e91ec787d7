/*
 * Computes a two-column gallery cell size from the real screen size, and scales one dimension in
 * proportion to another.
 */
package app.forum.newtopic.prefix;

import android.app.Activity;

import com.syledor.tapatalkpro.activity.R;

import app.forum.cache.AppUtils;

public class GalleryCellSize {
  public GalleryCellSize(Activity activity) {
    int screenWidth, screenHeight;
    int[] screenSize = AppUtils.getRealScreenSize(activity);
    screenWidth = screenSize[0];
    screenHeight = screenSize[1];
    int paddingStart = activity.getResources().getDimensionPixelOffset(R.dimen.gallery_card_padding_start);
    int spacing = activity.getResources().getDimensionPixelOffset(R.dimen.gallery_card_column_spacing);
    // Two paddings and one column gap are removed before halving. For example, width 1080, padding
    // 16 and spacing 8 give (1080 - 32 - 8) / 2 = 520.
    width = (screenWidth - 2 * paddingStart - spacing) / 2;
    height = (screenHeight - 2 * paddingStart - spacing) / 2;
  }

  public int width, height;

  /**
   * Returns original * targetSide / altSide, truncated: 300 with altSide 200 and targetSide 500
   * gives 750. When either side is zero or negative, original is returned unchanged.
   */
  public final int scaleToRatio(int original, int altSide, int targetSide) {
    if (altSide > 0 && targetSide > 0)
      return (int) (targetSide * 1.0f / altSide * original);
    return original;
  }

}
