/*
 * Compares two item lists for DiffUtil by calling equals on items at the given positions, and logs
 * both lists and each compared pair.
 */
package app.feed.card;

import app.util.ErrorLogger;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class ListDiffCallback<K> extends DiffUtil.Callback {
  public List<K> oldList;
  public List<K> newList;
  // When set, no item counts as unchanged, so every bound item gets refreshed
  public boolean forceUpdate;

  public ListDiffCallback(List<K> oldList, List<K> newList, boolean forceUpdate) {
    ErrorLogger.log(
        "-----------------bind subscribe subforum data diff old  "
            + oldList.toString()
            + " new  "
            + newList.toString());
    this.forceUpdate = forceUpdate;
    this.oldList = oldList;
    this.newList = newList;
  }

  @Override
  public int getOldListSize() {
    return oldList.size();
  }

  @Override
  public int getNewListSize() {
    return newList.size();
  }

  /**
   * Contents count as the same exactly when items do, so a matched pair is never reported as
   * changed. With forceUpdate every pair differs: old [a, b] and new [a, c] then give two removals
   * and two insertions instead of one of each.
   */
  @Override
  public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
    return areItemsTheSame(oldItemPosition, newItemPosition);
  }

  @Override
  public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
    ErrorLogger.log(
        "-----------------bind subscribe subforum data diff old size "
            + oldItemPosition
            + " new size "
            + newItemPosition);
    return oldList.get(oldItemPosition).equals(newList.get(newItemPosition)) && !forceUpdate;
  }
}
