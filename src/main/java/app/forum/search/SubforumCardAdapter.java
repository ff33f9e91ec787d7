/*
 * Drives a search list that mixes string rows with subforum rows. Items are Strings (the
 * "type_clear_history" marker and other strings) and Subforum objects; getGroupItemViewType maps
 * them to types 0, 1 and 2, which select the holder and the binding branch. No group has children
 * and taps never toggle groups, so the expandable adapter behaves as a flat list. Taps on
 * string-row arrows, the clear-history row and subforum rows all reach arrowClickListener with the
 * group position; the delete icon in deleteMode reaches deleteClickListener instead.
 */
package app.forum.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.MelvodexApp;
import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;

import java.util.ArrayList;
import java.util.Iterator;

import app.directory.search.ui.SearchItemViewHolder;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.forum.follow.ThemeStyler;
import app.forum.subforum.SubforumViewHolder;
import app.toolbar.BaseForumActivity;

public class SubforumCardAdapter extends AbstractExpandableItemAdapter {

  public ArrayList<Object> items;
  public BaseForumActivity activity;
  public LayoutInflater inflater;
  /**
   * Passed, with each Subforum, to the row's bindStatus.
   */
  public ForumStatus forumStatus;
  /**
   * When true, string rows show the delete icon wired to deleteClickListener; the change shows
   * after the next rebind.
   */
  public boolean deleteMode;
  public ItemClickListener arrowClickListener;
  public ItemClickListener deleteClickListener;

  public SubforumCardAdapter(
      BaseForumActivity activity,
      ForumStatus forumStatus,
      RecyclerViewExpandableItemManager expandManager,
      ItemClickListener arrowclickListener,
      ItemClickListener deleteClickListener) {
    super();
    this.activity = activity;
    this.inflater = LayoutInflater.from(activity);
    this.forumStatus = forumStatus;
    this.items = new ArrayList<>();
    this.arrowClickListener = arrowclickListener;
    this.deleteClickListener = deleteClickListener;
    // Ids are plain positions, so they follow slots rather than items.
    setHasStableIds(true);
  }

  /**
   * Removes every String item, marker included, keeping only subforums, then rebinds everything so
   * position-capturing listeners are refreshed.
   */
  public void clearHistoryItems() {
    if (items != null) {
      Iterator ite = items.iterator();
      while (ite.hasNext()) {
        if (ite.next() instanceof String) ite.remove();
      }
      notifyDataSetChanged();
    }
  }

  @Override
  public int getGroupCount() {
    return items.size();
  }

  @Override
  public int getChildCount(int groupPosition) {
    // Always zero, so there are no child rows to create or bind.
    return 0;
  }

  @Override
  public long getGroupId(int groupPosition) {
    return groupPosition;
  }

  @Override
  public long getChildId(int groupPosition, int childPosition) {
    return childPosition;
  }

  @Override
  public int getGroupItemViewType(int groupPosition) {
    // Any item that is not a String is cast to Subforum when bound, so only Subforum objects may
    // sit beside the strings.
    if (items.get(groupPosition) instanceof String) {
      if (((String) items.get(groupPosition)).equals("type_clear_history")) {
        return 0;
      }
      return 1;
    } else {
      return 2;
    }
  }

  @Override
  public boolean onCheckCanExpandOrCollapseGroup(
      RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
    return false;
  }

  @Override
  public void onBindChildViewHolder(
      RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {}

  @Override
  public void onBindGroupViewHolder(
      RecyclerView.ViewHolder holder, final int groupPosition, int viewType) {
    if (viewType == 1) {
      // The flag is true when the next item is a subforum, or when this is the last item at
      // position 0–4. Example: for ["a", subforum], position 0 passes true.
      if (groupPosition + 1 < items.size() && getGroupItemViewType(groupPosition + 1) == 2
          || groupPosition == items.size() - 1 && groupPosition < 5) {
        ((SearchItemViewHolder) holder).bind((String) items.get(groupPosition), true);
      } else {
        ((SearchItemViewHolder) holder).bind((String) items.get(groupPosition), false);
      }
      final ImageView arrowImg =
          (ImageView)
              ((SearchItemViewHolder) holder).itemView.findViewById(R.id.searchlist_search_arrowicon);
      if (deleteMode) {
        arrowImg.setImageResource(
            ThemeStyler.pickThemedInverse(
                MelvodexApp.m.getApplicationContext(), R.drawable.history_delete, R.drawable.history_delete));
        arrowImg.setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View arg0) {
                deleteClickListener.onItemClick(arg0, groupPosition);
              }
            });
      } else {
        arrowImg.setImageResource(
            ThemeStyler.pickThemedInverse(
                MelvodexApp.m.getApplicationContext(), R.drawable.icon_arrow, R.drawable.icon_arrow_dark));
        arrowImg.setOnClickListener(
            new View.OnClickListener() {

              @Override
              public void onClick(View arg0) {
                arrowClickListener.onItemClick(arg0, groupPosition);
              }
            });
      }

    } else if (viewType == 2) {
      SubforumViewHolder vh = (SubforumViewHolder) holder;
      View root = vh.itemView;
      // Because && binds tighter than ||, the 12dp top margin applies at position 0 or at
      // positions 2–5 whose previous item is a String. In ["a", "b", subforum], position 2 gets
      // 12dp, while a subforum at position 1 after "a" gets 0.
      if (groupPosition < 6 && groupPosition > 1 && items.get(groupPosition - 1) instanceof String
          || groupPosition == 0) {
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
          int topMargin = AppUtils.dpToPx(activity, 12.0f);
          marginParams.topMargin = topMargin;
        }
      } else {
        // Resetting to 0 keeps a recycled holder from carrying an earlier margin.
        ViewGroup.LayoutParams lp = root.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
          ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) lp;
          marginParams.topMargin = 0;
        }
      }
      vh.bindStatus(forumStatus, (Subforum) items.get(groupPosition));

      // Subforum taps share arrowClickListener with string rows; the receiver gets only the view
      // and position, so it must look up the item to tell them apart.
      root.setOnClickListener(
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              arrowClickListener.onItemClick(v, groupPosition);
            }
          });
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
    return null;
  }

  @Override
  public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
    if (viewType == 0) {
      return new ClearHistoryViewHolder(
          inflater.inflate(R.layout.clear_history_layout, parent, false), arrowClickListener, activity);
    } else if (viewType == 1) {
      return new SearchItemViewHolder(
          inflater.inflate(R.layout.searchlist_search_interestitem, parent, false),
          arrowClickListener);
    }

    // Type 2 rows get a subforum holder.
    View view = inflater.inflate(R.layout.subforum_itemview, parent, false);
    return new SubforumViewHolder(view, false);
  }
}
