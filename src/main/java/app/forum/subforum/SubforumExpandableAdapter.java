/*
 * Feeds an expandable RecyclerView of subforums from SubforumData, which holds the group list,
 * each group's children in childMap and, in grouped mode, the leftover parents collected into one
 * shared group. setSubforums fills that data either as flat groups or as groups with children read
 * from the subforum DAO, and refresh redraws and, when grouped, expands every group through
 * expandManager. View types choose between a category header, a subforum row and an image strip.
 * Each row's click handlers turn the flat adapter position back into group and child indices
 * through expandManager before passing the subforum to the listener or to the presenter's action
 * menu. listener must be set before any row is tapped, because the handlers cast and use it
 * without a null check.
 */
package app.forum.subforum;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.forum.cache.AppUtils;
import app.util.StringUtils;
import app.gallery.GalleryCallback;
import app.widget.recycler.callback.ListCallback;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.iap.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Expandable subforum list. Groups map to child lists in childMap, and a group with at least three
 * images gets one extra child row for the image strip.
 */
public class SubforumExpandableAdapter extends AbstractExpandableItemAdapter implements GalleryCallback, ListCallback {
    /**
     * Passed to each group SubforumViewHolder when it is created; child rows always get false.
     */
    public boolean allowCollapse = true;
    public Context context;
    public SubforumData data;
    public RecyclerViewExpandableItemManager expandManager;
    public ForumStatus forumStatus;
    /**
     * Set by setSubforums; it picks the header layout for groups with children and makes refresh
     * expand every group.
     */
    public boolean grouped;
    public LayoutInflater inflater;

    /**
     * The interface declares nothing, so every handler casts this to SubforumClickListener before
     * using it.
     */
    public SubforumActionListener listener;
    /**
     * Copied into showParentName of each group row holder.
     */
    public boolean showChildIcon;
    /**
     * While false, applyItemMargin changes nothing.
     */
    public boolean showElevation = false;
    /**
     * Copied into showChildCount of each group row holder.
     */
    public boolean showMenu;

    /**
     * childMap keys are the same Subforum objects held in groups, so lookups depend on Subforum
     * equality and hashing.
     */
    public static class SubforumData {

        /**
         * setSubforums adds to childMap and groups together, so both keep the same order.
         */
        public LinkedHashMap<Subforum, List<Subforum>> childMap = new LinkedHashMap<>();
        public List<Subforum> groups = new ArrayList<>();
        /**
         * In grouped mode this same list is stored as the synthetic group's children, so changing
         * it changes that childMap entry.
         */
        public List<Subforum> allChildren = new ArrayList<>();

        /**
         * Any index outside groups counts as a header position. Lookups then return null or zero
         * instead of throwing.
         */
        public final boolean isHeaderPosition(int groupPosition) {
            return groupPosition < 0 || groupPosition >= this.groups.size();
        }

        /**
         * Example: a group with 4 children and 3 images gives 5 rows, and with 2 images gives 4; a
         * group missing from childMap gives 0 even with images.
         */
        public int getChildCount(int groupPosition) {
            if (isHeaderPosition(groupPosition)) {
                return 0;
            }
            boolean hasImages = false;
            Subforum group = this.groups.get(groupPosition);
            if (group.getImageList() != null && group.getImageList().size() >= 3) {
                hasImages = true;
            }
            // one extra row for the image strip when the group has at least three images
            if (this.childMap.get(group) != null) {
                return this.childMap.get(group).size() + (hasImages ? 1 : 0);
            }
            return 0;
        }

        public Subforum getChild(int groupPosition, int childPosition) {
            if (isHeaderPosition(groupPosition)) {
                return null;
            }
            Subforum group = this.groups.get(groupPosition);
            List<Subforum> children = this.childMap.get(group);
            if (children == null || childPosition < 0 || childPosition >= children.size()) {
                return null;
            }
            // Returns null for the image strip row, because its index is one past the last real
            // child.
            return this.childMap.get(group).get(childPosition);
        }

        public Subforum getGroup(int groupPosition) {
            if (isHeaderPosition(groupPosition)) {
                return null;
            }
            return this.groups.get(groupPosition);
        }
    }

    public interface SubforumActionListener {
    }

    /**
     * Always returns false, so tapping a row never expands or collapses a group.
     */
    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        return false;
    }

    /**
     * Gallery selections and cancels are ignored.
     */
    @Override
    public void onSelected(Object t) {
    }

    @Override
    public void onCancel() {
    }

    /**
     * Data starts empty and grouped stays false until setSubforums runs, so counts are zero until
     * then.
     */
    public SubforumExpandableAdapter(Context context, ForumStatus forumStatus, RecyclerViewExpandableItemManager expandManager, boolean showChildIcon) {
        this.context = context;
        this.forumStatus = forumStatus;
        this.inflater = LayoutInflater.from(context);
        this.expandManager = expandManager;
        this.data = new SubforumData();
        this.showChildIcon = showChildIcon;
        // With stable ids on, ids are positions, so ids follow the row's position and not its
        // content.
        setHasStableIds(true);
    }

    @Override
    public int getGroupCount() {
        return this.data.groups.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        return this.data.getChildCount(groupPosition);
    }

    @Override
    public long getGroupId(int position) {
        return (long) position;
    }

    /**
     * Only childPosition is used, so ids repeat across groups: child 0 of every group has id 0.
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (long) childPosition;
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // getGroup gives null for out-of-range positions, which counts as having no children.
        Subforum subforum = this.data.getGroup(groupPosition);
        boolean hasChildren = false;
        if (subforum != null) {
            if (this.data.childMap.get(subforum) != null && this.data.childMap.get(subforum).size() > 0) {
                hasChildren = true;
            }
        }
        // Groups use the header layout only in grouped mode and only when they have children.
        // Everything else uses the subforum row layout.
        if (hasChildren && this.grouped) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        Subforum subforum = this.data.getGroup(groupPosition);
        // Child view types: 0 for a real child, 1 for the image strip row right after the
        // children, 2 for anything else. Type 2 creates no holder.
        int subforumSize = subforum != null ? this.data.childMap.get(subforum) != null ? this.data.childMap.get(subforum).size() : 0 : 0;
        if (childPosition >= 0 && childPosition < subforumSize) {
            return 0;
        }
        if (childPosition == subforumSize) {
            return 1;
        }
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        // The header's more-action icon opens the presenter's action menu for the tapped group.
        if (viewType == 0) {
            SubforumTitleHolder holder = new SubforumTitleHolder(this.inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_category_title, parent, false));
            holder.moreActionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubforumActionListener actionListener = SubforumExpandableAdapter.this.listener;
                    // The listener is assumed to be a SubforumClickListener, and its fragment's
                    // presenter a SubforumPresenter. Any other listener type makes these casts
                    // throw.
                    Subforum subforum = SubforumExpandableAdapter.this.data.getGroup(SubforumExpandableAdapter.getGroupPosition(SubforumExpandableAdapter.this, v));
                    SubforumBrowseFragment subforumBrowseFragment = ((SubforumClickListener) actionListener).fragment;
                    ((SubforumPresenter) subforumBrowseFragment.presenter)
                            .showActionMenu(subforumBrowseFragment.hostActivity,
                                    subforum, null);
                }
            });
            viewHolder = holder;
        } else if (viewType == 1) {
            // Groups without children, or any group in flat mode, use this row; a tap opens the
            // subforum and a long press shows the action menu.
            SubforumViewHolder holder2 = new SubforumViewHolder(this.inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.subforum_itemview, parent, false), this.allowCollapse);
            holder2.showChildCount = this.showMenu;
            holder2.showParentName = this.showChildIcon;
            viewHolder = holder2;
            holder2.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SubforumActionListener actionListener = SubforumExpandableAdapter.this.listener;
                    Subforum subforum = SubforumExpandableAdapter.this.data.getGroup(SubforumExpandableAdapter.getGroupPosition(SubforumExpandableAdapter.this, v));
                    SubforumBrowseFragment subforumBrowseFragment = ((SubforumClickListener) actionListener).fragment;
                    ((SubforumPresenter) subforumBrowseFragment.presenter)
                            .showActionMenu(subforumBrowseFragment.hostActivity,
                                    subforum, null);
                    // Returning true consumes the long press, so the click listener does not
                    // also fire.
                    return true;
                }
            });
            holder2.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SubforumActionListener actionListener = SubforumExpandableAdapter.this.listener;
                    Subforum subforum = SubforumExpandableAdapter.this.data.getGroup(SubforumExpandableAdapter.getGroupPosition(SubforumExpandableAdapter.this, v));
                    ((SubforumClickListener) actionListener).onSubforumClick(subforum);
                }
            });
        } else {
            // Any other type falls back to a header with no click handling; getGroupItemViewType
            // returns only 0 or 1.
            viewHolder = new SubforumTitleHolder(this.inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_category_title, parent, false));
        }
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;
        if (viewType == 0) {
            // Child rows pass false for the collapse flag whatever allowCollapse holds.
            SubforumViewHolder holder = new SubforumViewHolder(this.inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.subforum_itemview, parent, false), false);
            viewHolder = holder;
            // Group and child indices are found through expandManager at click time, not stored at
            // bind time, so they follow the row after the list shifts.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((SubforumClickListener) SubforumExpandableAdapter.this.listener).onSubforumClick(
                            SubforumExpandableAdapter.this.data.getChild(SubforumExpandableAdapter.getGroupPosition(SubforumExpandableAdapter.this, v), SubforumExpandableAdapter.getChildPosition(SubforumExpandableAdapter.this, v)));
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    SubforumActionListener actionListener = SubforumExpandableAdapter.this.listener;
                    Subforum subforum = SubforumExpandableAdapter.this.data.getChild(
                            SubforumExpandableAdapter.getGroupPosition(SubforumExpandableAdapter.this, v),
                            SubforumExpandableAdapter.getChildPosition(SubforumExpandableAdapter.this, v));
                    SubforumBrowseFragment subforumBrowseFragment = ((SubforumClickListener) actionListener)
                            .fragment;
                    ((SubforumPresenter) subforumBrowseFragment.presenter)
                            .showActionMenu(subforumBrowseFragment.hostActivity,
                                    subforum, null);
                    return true;
                }
            });
        } else if (viewType == 1) {
            // The image strip uses a layout holding only a RecyclerView; its adapter is attached
            // on first bind.
            viewHolder = new ImageListHolder(this.inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_only_recyclerview, parent, false));
        } else {
            viewHolder = null;
        }
        return viewHolder;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        // Group type 0 and the fallback type both bind as SubforumTitleHolder; type 1 binds as a
        // subforum row.
        if (holder instanceof SubforumTitleHolder) {
            SubforumTitleHolder titleHolder = (SubforumTitleHolder) holder;
            Subforum subforum = this.data.getGroup(groupPosition);
            titleHolder.title.setText(subforum.getName());
            // Groups without a subforum id, such as the synthetic Forums group, hide the action
            // icon but keep its space. The subscribe icon is not touched for them.
            if (StringUtils.isEmptyString(subforum.getSubforumId())) {
                titleHolder.moreActionIcon.setVisibility(View.INVISIBLE);
            } else {
                titleHolder.moreActionIcon.setVisibility(View.VISIBLE);
                // A subscribed group shows the unsubscribe drawable in its icon slot; otherwise
                // the icon is hidden but keeps its space.
                if (subforum.isSubscribe()) {
                    titleHolder.icon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.unsubscribe_action);
                    titleHolder.icon.setVisibility(View.VISIBLE);
                } else {
                    titleHolder.icon.setVisibility(View.INVISIBLE);
                }
            }
        } else if (holder instanceof SubforumViewHolder) {
            // Only the last group row gets the raised margin when showElevation is on.
            applyItemMargin(holder, groupPosition == this.data.groups.size() - 1);
            ((SubforumViewHolder) holder).bindStatus(this.forumStatus, this.data.getGroup(groupPosition));
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // Child count includes the image row, so when a group has an image strip that row gets the
        // last-item margin.
        applyItemMargin(holder, childPosition == this.data.getChildCount(groupPosition) - 1);
        if (holder instanceof SubforumViewHolder) {
            ((SubforumViewHolder) holder).bindStatus(this.forumStatus, this.data.getChild(groupPosition, childPosition));
        } else if (holder instanceof ImageListHolder) {
            ImageListHolder imageHolder = (ImageListHolder) holder;
            // A null group binds an empty strip instead of throwing.
            ArrayList<String> imageList = this.data.getGroup(groupPosition) != null ? this.data.getGroup(groupPosition).getImageList() : new ArrayList<>();
            // The strip adapter is built once per holder. A recycled holder reuses it and swaps
            // its items for the new group's images.
            if (imageHolder.imageAdapter == null) {
                imageHolder.imageAdapter = new ImageListHolder.ImageStripAdapter(imageHolder.context, imageList);
                imageHolder.recyclerView.setAdapter(imageHolder.imageAdapter);
                return;
            }
            imageHolder.imageAdapter.items.clear();
            imageHolder.imageAdapter.items.addAll(imageList);
            imageHolder.imageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Maps the view's flat adapter position to a group index. Returns -1 when the view has no
     * holder or no current position.
     */
    public static int getGroupPosition(SubforumExpandableAdapter adapter, View view) {
        // Example: with group 0 expanded and holding 2 children, flat position 3 is group 1's row
        // and gives 1.
        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(view);
        int adapterPosition = -1;
        if (holder == null) {
            return -1;
        }
        int flat = holder.getAdapterPosition();
        if (flat != -1) {
            adapterPosition = RecyclerViewExpandableItemManager.getPackedPositionGroup(adapter.expandManager.getExpandablePosition(flat));
        }
        return adapterPosition;
    }

    /**
     * Same as getGroupPosition but returns the child index. A group row gives the packed child
     * value for a group.
     */
    public static int getChildPosition(SubforumExpandableAdapter adapter, View view) {
        RecyclerView.ViewHolder holder = RecyclerViewAdapterUtils.getViewHolder(view);
        int adapterPosition = -1;
        if (holder == null) {
            return -1;
        }
        int flat = holder.getAdapterPosition();
        // In the same example, flat position 2 is the second child of group 0 and gives 1.
        if (flat != -1) {
            adapterPosition = RecyclerViewExpandableItemManager.getPackedPositionChild(adapter.expandManager.getExpandablePosition(flat));
        }
        return adapterPosition;
    }

    /**
     * The data and grouped flag are replaced, but nothing is notified; refresh has to run
     * afterwards to redraw.
     */
    public void setSubforums(List<Subforum> newList, boolean isGrouped) {
        // An empty or null list keeps the old data. Only the grouped flag changes.
        if (!AppUtils.isEmptyList(newList)) {
            if (isGrouped) {
                this.data.childMap.clear();
                this.data.groups.clear();
                this.data.allChildren.clear();
                for (Subforum parent : newList) {
                    // Children are read from the subforum DAO for each parent, on the calling
                    // thread.
                    ArrayList<Subforum> children = TkForumDaoCore.getSubforumDao().fetchChildData(this.forumStatus.getForumId(), parent.getSubforumId());
                    // sub-only parents with children become their own group, the rest go to the common group
                    if (!AppUtils.isEmptyList(children) && parent.isSubOnly()) {
                        this.data.childMap.put(parent, children);
                        this.data.groups.add(parent);
                        continue;
                    }
                    this.data.allChildren.add(parent);
                }
                // Leftover parents are gathered under a synthetic Forums group that cannot be
                // subscribed. It is added last and has no subforum id.
                String forums = this.context.getString(R.string.forums);
                if (!AppUtils.isEmptyList(this.data.allChildren)) {
                    Subforum sub = new Subforum();
                    sub.setName(forums);
                    sub.setCanSubscribe(false);
                    sub.setSubscribe(false);
                    this.data.childMap.put(sub, this.data.allChildren);
                    this.data.groups.add(sub);
                }
            } else {
                // In flat mode every subforum is a group with no children.
                if (newList != null) {
                    this.data.childMap.clear();
                    this.data.groups.clear();
                    this.data.groups.addAll(newList);
                }
            }
        }
        this.grouped = isGrouped;
    }

    public boolean hasGroups() {
        // True once setSubforums has produced at least one group, in either mode.
        return this.data.groups.size() > 0;
    }

    public final void applyItemMargin(RecyclerView.ViewHolder holder, boolean lastItem) {
        // Margins and elevation change only when showElevation is on. Only the last row is raised,
        // by 2 dp with a 2 dp bottom margin, and earlier rows are reset so recycled views do not
        // keep it.
        if (this.showElevation) {
            // Layout params that are not MarginLayoutParams are left unchanged.
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                if (lastItem) {
                    ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, AppUtils.dpToPx(this.context, 2.0f));
                    holder.itemView.setLayoutParams(params);
                    holder.itemView.setElevation((float) AppUtils.dpToPx(this.context, 2.0f));
                    return;
                }
                ((ViewGroup.MarginLayoutParams) params).setMargins(0, 0, 0, 0);
                holder.itemView.setLayoutParams(params);
                holder.itemView.setElevation(0.0f);
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
        // Grouped mode expands all groups after each refresh, since groups cannot be collapsed by
        // tapping.
        if (this.grouped) {
            this.expandManager.expandAll();
        }
    }

    @Override
    public void onDataChanged() {
        // Data changes reported through ListCallback redraw everything but, unlike refresh, do not
        // expand groups again.
        notifyDataSetChanged();
    }
}
