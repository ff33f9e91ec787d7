/*
 * Feeds the followed-forum list to the expandable, draggable RecyclerView library. Groups come
 * from the ForumListAdapter data source, and the children of a forum group are its subforums. One
 * group view type packs the row kind together with the list or grid mode; it picks the layout,
 * drives binding and is passed on to the click listeners. Groups never open on touch: they open
 * only through expandIfNeeded and refreshGroup, and only when needsLogin passes. Dragging is a
 * mode kept in draggingGroup. While it is set, any tap or long press ends it through
 * refreshGroup(-1), and a finished move reorders the data source's items and saves the new order
 * through the list fragment.
 */
package app.teldara.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.account.ForumOrderUpdater;
import app.cache2.PrefsUtil;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ThemeStyler;
import app.model.OrderedItem;
import app.util.StringUtils;

import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableDraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemState;
import com.h6ah4i.android.widget.advrecyclerview.expandable.ExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.h6ah4i.android.widget.advrecyclerview.utils.RecyclerViewAdapterUtils;
import com.syledor.tapatalkpro.activity.forum.home.forumlist.SubForumActivity;
import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.melvodex.base.analytics.MelvodexTracker;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.SsoStatus;
import com.melvodex.base.model.MelvodexForum;
import com.melvodex.iap.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Expandable and draggable adapter for the followed forum list. Groups are
 * forums (list or grid), tips and spacers; children are the subforums of a forum.
 *
 * Group view types: the low bits hold the base type (1 forum, 2 "add more",
 * 4 large tip, 32 spacer); 0x100 is set while subforums are shown, 0x200 otherwise.
 * Child view types: 1 subforum, 8 subforum with a right-to-left name.
 */

public class FollowedForumListAdapter extends
        AbstractExpandableItemAdapter<FollowedForumListAdapter.BaseForumViewHolder,
                FollowedForumListAdapter.SubforumViewHolder> implements
        ExpandableDraggableItemAdapter<FollowedForumListAdapter.BaseForumViewHolder,
                FollowedForumListAdapter.SubforumViewHolder> {

    public Activity                      activity;
    public LayoutInflater                inflater;
    /**
     * Source of every group and subforum. It also supplies the header, footer, tip and
     * trailing-position rules that the view type, id and drag-range methods ask about.
     */
    public ForumListAdapter              dataSource;
    /**
     * The library's manager. It maps flat adapter positions to group and child positions, expands
     * groups and receives change notifications.
     */
    public RecyclerViewExpandableItemManager     expandManager;
    /**
     * These four listeners are read when a holder is created and copied into it. They must be set
     * before rows are built, because assigning them later does not reach holders that already
     * exist.
     */
    public GroupClickListener            groupClickListener;
    public GroupLongClickListener        groupLongClickListener;
    public ChildClickListener            childClickListener;
    public ChildLongClickListener        childLongClickListener;
    public RecyclerView.LayoutManager    layoutManager;
    /**
     * When it is set, it must be the list fragment's GroupStateListener, because onMoveGroupItem
     * casts it to that type in order to save the new order.
     */
    public FragmentListener              groupMoveListener;
    /**
     * True gives list mode: types carry 0x100 and children are counted. False gives grid mode:
     * types carry 0x200 and there are no children. Changing it changes every forum row's view
     * type, so rows need rebinding afterwards.
     */
    public boolean                       showChildren = false;

    // Group that user is dragging, referenced by position. -1 if not dragging any group.
    @Deprecated
    public int draggingGroup = -1;

    @Deprecated
    public int defaultFlags = 0;

    public FollowedForumListAdapter(
            Activity activity,
            ForumListAdapter dataSource,
            RecyclerViewExpandableItemManager expandManager) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
        this.expandManager = expandManager;
        this.dataSource = dataSource;
        // Stable ids let the library keep track of rows across moves and expansion. For that
        // reason getGroupId and getChildId must give each row an id that stays the same while the
        // row exists.
        setHasStableIds(true);
    }

    /**
     * Only forum rows (base type 1) can have subforums.
     */
    public boolean hasChildren(int groupPosition) {
        // The base type is checked first, so getSubforumCount is only asked about forum rows and
        // never about tips, spacers or "add more" rows.
        int groupType = getBaseViewType(groupPosition);
        if (groupType != 1)
            return false;

        // return true whenever the group contains at least a single sub forum
        return dataSource.getSubforumCount(groupPosition) > 0;
    }

    /**
     * True only for a list-mode forum row (type 257) that has subforums and no stored collapse
     * state for that forum id. This gate decides whether the group is expanded and its children
     * bound.
     */
    public boolean needsLogin(int groupPosition) {
        int groupType = getGroupItemViewType(groupPosition);
        // list forum item with subforums shown
        if (groupType != 257)
            return false;

        // This cast is only reached for type 257, which is always a forum row. getId() is then
        // unboxed through intValue() to look up the stored collapse state.
        MelvodexForum melvodexForum = (MelvodexForum) dataSource.getItem(groupPosition);

        // If any collapse state is stored for the forum id, the group stays closed. Only the
        // presence of that state is tested here, not its value.
        return hasChildren(groupPosition) && !PrefsUtil.hasCollapseState(
                activity, melvodexForum.getId().intValue());
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Children exist only while subforums are shown. In grid mode every group reports zero
        // children.
        return showChildren ? dataSource.getSubforumCount(groupPosition) : 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Spacer, tip and other special rows, and null forums, all share child id 0.
        int ret = 0;
        if (!dataSource.isSpecialPosition(groupPosition)) {
            MelvodexForum forum =
                    (MelvodexForum) dataSource.getItem(groupPosition);

            if (forum != null) {
                Subforum subforum =
                        (Subforum) dataSource.getSubforum(groupPosition,
                                childPosition);

                long id;
                // A subforum that is missing gets the bare forum base. That is the same product
                // that getGroupId computes for the forum before it folds the value.
                if (subforum == null)
                    id = forum.getId() *  10000;
                else {

                    int nm;
                    try {
                        // Numeric ids such as "15" are used as given. Any text that
                        // Integer.valueOf rejects goes to the hash fallback below.
                        nm = Integer.valueOf(subforum.getSubforumId());
                    }
                    catch (NumberFormatException e) {
                        // A subforum id that is not a number falls back to its hash reduced below
                        // 10000 in size. The result can be negative and can collide with the id of
                        // another subforum.
                        nm = subforum.getSubforumId().hashCode() % 10000;
                    }

                    // The forum id is scaled by 10000 so that up to 10000 numeric subforum ids per
                    // forum map to distinct values. Example: forum 7, subforum 15 gives 70015.
                    id = forum.getId() * 10000 + (nm);
                }
                // Folds the id into the range 0 to 2^27-2, so child ids stay within the bits the
                // expandable item manager packs. Example: forum 12, subforum 34 gives 120034,
                // already in range and kept as is.
                ret = (int)(id % (long)((1<<27) -1));
            }
        }

        return ret;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // A child takes its parent's base type. Under a forum it becomes 1 or 8, and under any
        // other parent the base type (2, 4 or 32) is returned unchanged.
        int groupType = getBaseViewType(groupPosition);
        if (groupType == 1) {
            try {
                // A null subforum or an empty name throws here. That is caught, and the plain
                // subforum type 1 is kept.
                String subforumName = ((Subforum) dataSource.getSubforum(groupPosition, childPosition)).getName();
                // names starting with a Hebrew or Arabic character
                if (subforumName.charAt(0) >= 0x0590 &&
                    subforumName.charAt(0) <= 0x06FF) {
                    // Example: a name whose first char is 0x05D0 falls inside 0x0590 to 0x06FF and
                    // gives 8, while "A" (0x41) stays 1. Only the first char is checked.
                    groupType = 8;
                }
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }

        return groupType;
    }

    @Override
    public int getGroupCount() {
        // Every item of the data source is a group, including headers, tips and trailing rows, so
        // group positions are the same as data source positions.
        return dataSource.getCount();
    }

    @Override
    public long getGroupId(int position) {
        int ret;
        // Headers and trailing rows are not forums, so their id comes from the item's hashCode.
        // Forum rows use the forum id times 10000, the same base as getChildId.
        if (dataSource.isTrailingPosition(position) || position < dataSource.getHeaderCount())
            ret = dataSource.getItem(position).hashCode();
        else {
            // Every row past the headers and before the trailing rows must hold a forum, because
            // it is cast here without a check.
            MelvodexForum f = (MelvodexForum) dataSource.getItem(position);
            ret = f.getId() * 10000;
        }
        // Applies the same 2^27-1 fold as getChildId. The int product in the forum branch can
        // overflow before this point for forum ids above 214748.
        return (int)(ret % (long)((1<<27) -1));
    }

    @Override
    public int getGroupItemViewType(int position) {
        // Bit 0x100 means subforums are shown and 0x200 means they are not. Every type except the
        // tip (4) and spacer (32) carries one of them, so a forum row is 257 or 513 and an "add
        // more" row is 258 or 514.
        int ret = showChildren ? 0x100 : 0x200;
        // The "add more" test runs first, so a row flagged by the data source, or whose item
        // equals the string "less_tags", can never become a tip or a spacer.
        if (dataSource.isLessTagsPosition(position) ||
                ((dataSource.getItem(position)).equals("less_tags"))) {
            ret += 2;
        }
        else {
            // The header tip is also shown whenever the data source's context is a
            // FollowingGroupsActivity, even when hasHeaderTip is false.
            boolean headerTip = dataSource.hasHeaderTip ||
                    dataSource.context instanceof FollowingGroupsActivity;
            // The tip and spacer return early without the mode bit, so their type stays the same
            // when showChildren changes.
            if (headerTip && position == 0)
                return 4;

            // Example: with hasHeaderTip and hasMoreTip both true, the tip is at 0 and the spacer
            // at 1. With only hasMoreTip, the spacer is at 0. Every other position becomes a forum
            // row.
            boolean footerTip = dataSource.hasMoreTip;
            // When a header tip is present the spacer goes at position 1, otherwise at 0.
            if (footerTip && position == (dataSource.hasHeaderTip ? 1 : 0))
                return 32;

            ret += 1;
        }
        return ret;
    }

    @Deprecated
    public void refreshGroup(final int position) {
        // Once posted, expands the forum groups whose subforums should be shown,
        // then leaves dragging mode and refreshes the changed group.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // The loop reads getCount when the post runs, after this call has returned. It
                // therefore sees the data as it stands then, for example after onMoveGroupItem has
                // reordered the items.
                for (int i = 0; i < dataSource.getCount(); i++) {
                    // The base-type test comes before needsLogin, so the forum cast inside
                    // needsLogin is never reached for other rows. needsLogin also requires type
                    // 257, so grid rows are never expanded here.
                    if (getBaseViewType(i) == 1 &&
                        needsLogin(i))
                        expandManager.expandGroup(i);
                }
            }
        });

        // -1 means "leave dragging mode". The row that was being dragged is refreshed, not a new
        // position.
        if (position == -1) {
            int previousDragging = draggingGroup;
            draggingGroup = -1;
            expandManager.notifyGroupItemChanged(previousDragging);
        }
        else {
            draggingGroup = -1;
            // The group at the given position is notified. When called from onMoveGroupItem this
            // is the target position, so the moved row is redrawn without its drag highlight.
            expandManager.notifyGroupItemChanged(position);
        }
    }

    /**
     * Strips both mode bits to give the base type: 1 forum, 2 "add more", 4 tip, 32 spacer.
     * Example: 257 and 513 both give 1.
     */
    public int getBaseViewType(int position) { return getGroupItemViewType(position) & ~0x100  & ~0x200;}

    public int getChildPositionOf(View view) {
        // Works from any view inside a row, including the more button. If no holder is found for
        // the view, NO_POSITION is returned.
        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(view);
        if (vh == null)
            return RecyclerView.NO_POSITION;

        int flatPosition = vh.getAdapterPosition();
        // NO_POSITION here means the holder's adapter position is not known, for example while an
        // update is still pending, so callers drop the event.
        if (flatPosition == RecyclerView.NO_POSITION)
            return RecyclerView.NO_POSITION;

        // Turns a flat adapter position into the manager's packed group/child form. Without this
        // step, positions would be wrong whenever any group is expanded.
        long expandablePosition = expandManager.getExpandablePosition(flatPosition);
        return RecyclerViewExpandableItemManager.getPackedPositionChild(expandablePosition);
    }

    public int getGroupPositionOf(View view) {
        RecyclerView.ViewHolder vh = RecyclerViewAdapterUtils.getViewHolder(view);
        if (vh == null)
            return RecyclerView.NO_POSITION;

        int flatPosition = vh.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION)
            return RecyclerView.NO_POSITION;

        long expandablePosition = expandManager.getExpandablePosition(flatPosition);
        // The group index matches the data source position that getItem and getGroupItemViewType
        // use, so click handlers can pass it on directly.
        return RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
    }

    @Deprecated
    public final void animateHighlight(View view, boolean _addFloatingView, boolean isDragging) {
        // A list row (floating view added) is scaled by 1.05 and a grid cell by 1.2, and each is
        // lifted slightly while dragged.
        if (isDragging) {
            float scale = _addFloatingView ? 1.05F : 1.2F;
            view.setScaleX(scale);
            view.setScaleY(scale);
            view.setAlpha(0.95F);
            view.setTranslationZ(2.0F);
        }
        else {
            // The reset restores every property that the dragging branch changes, so a view that
            // goes through here never keeps a highlight. onViewRecycled relies on this.
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
            view.setTranslationZ(0.0F);
            view.setAlpha(1.0F);
        }
    }

    public final void expandIfNeeded(int groupPosition) {
        // Single-group form of the rule used in refreshGroup's posted loop: only list-mode forum
        // rows with subforums and no stored collapse state are expanded.
        if (needsLogin(groupPosition))
            expandManager.expandGroup(groupPosition);
    }

    @Override
    public void onBindChildViewHolder(SubforumViewHolder holder,
                                      int position,
                                      int childPosition,
                                      int viewType) {
        // Children of groups that do not pass needsLogin are left unbound, with no text set.
        if (!needsLogin(position))
            return;

        // viewType is the child's own type from getChildItemViewType, while baseType is the
        // parent's. A subforum of a forum has baseType 1 and either child type.
        int baseType = getBaseViewType(position);
        boolean rtl =
                viewType == 8;

        // Only subforum rows (type 1) and right-to-left subforum rows (type 8) get a name.
        if (baseType != 1 &&
            !rtl)
            return;

        // No null check is made here, so the data source must hold a subforum for every child
        // index below getSubforumCount.
        final Subforum forum = (Subforum) dataSource.getSubforum(position, childPosition);
        holder.nameText.setText(forum.getName());
    }

    @Override
    public void onBindGroupViewHolder(BaseForumViewHolder holder,
                                      int position,
                                      int viewType) {
        // Only a list forum row is bound here. The "add more", tip and spacer rows are filled
        // once, when created.
        if (viewType == 257) {
            ForumViewHolder fholder = (ForumViewHolder) holder;
            // The instanceof check keeps a non-forum item at a forum-typed position from being
            // bound; such a holder keeps whatever it showed before.
            Object data = dataSource.getItem(position);

            if (data instanceof MelvodexForum) {
                MelvodexForum forum = (MelvodexForum) data;

                fholder.titleText.setText(forum.getName());

                fholder.urlText.setText(forum.getShortUrl());

                // The admin badge is shown for owners or when the SSO status equals the admin
                // success value. Otherwise it is hidden, so a recycled row does not keep it.
                if (forum.isOwner() || forum.getSsoStatus().equals(SsoStatus.ErrorStatus.SSO_SUCCESS_ADMIN))
                    fholder.adminIcon.setVisibility(View.VISIBLE);
                else
                    fholder.adminIcon.setVisibility(View.GONE);

                // On the local-forum path only the grey icon is set, and proBoardIcon keeps the
                // visibility the holder last had.
                if (forum.isLocalCreatedForum())
                    fholder.logoImage.setImageResource(R.drawable.melvodex_icon_gray);
                else {
                    AppUtils.loadAvatarWithPlaceholder(forum.getName(),
                            forum.getIconUrl(),
                            fholder.logoImage,
                            R.drawable.melvodex_icon_gray);
                    // The badge is shown only when the forum's type string equals the literal
                    // checked here. An empty type hides it.
                    if(!StringUtils.isEmptyString(forum.getType()) && forum.getType().equals("proboards")){
                        fholder.proBoardIcon.setVisibility(View.VISIBLE);
                    }else{
                        fholder.proBoardIcon.setVisibility(View.GONE);
                    }
                }

                // The padding is 10 pixels, set on every bind, between the title and any compound
                // drawable.
                fholder.titleText.setCompoundDrawablePadding(10);
                // The row being dragged shows its floating top and bottom edges and a move icon in
                // place of the more icon.
                if (position == draggingGroup) {
                    fholder.topFloatingView.setVisibility(View.VISIBLE);
                    fholder.bottomFloatingView.setVisibility(View.VISIBLE);
                    fholder.moreButton.setImageResource(
                            ThemeStyler.pickThemed(activity,
                                    com.syledor.tapatalkpro.activity.R.drawable.cardview_moveicon,
                                    com.syledor.tapatalkpro.activity.R.drawable.cardview_moveicon_dark));
                } else {
                    fholder.topFloatingView.setVisibility(View.GONE);
                    fholder.bottomFloatingView.setVisibility(View.GONE);
                    fholder.moreButton.setImageResource(
                            ThemeStyler.pickThemed(activity,
                                            com.syledor.tapatalkpro.activity.R.drawable.cardview_moreicon_s,
                                            com.syledor.tapatalkpro.activity.R.drawable.cardview_moreicon_s_dark));
                }

                // The drag state flags come from the draggable holder base class and are written
                // by the library.
                int dragStateFlags = fholder.getDragStateFlags();
                // Dropped means drag bit 1 is set and bit 2 is clear. The highlight is dropped
                // once this happens, even while draggingGroup still points at the row.
                boolean dropped =
                        ((dragStateFlags & 2) == 0) && ((dragStateFlags & 1) != 0);

                animateHighlight(fholder.itemView, true, position == draggingGroup && !dropped);
            }
        }
        else if(viewType == 513){

            GridForumViewHolder fholder = (GridForumViewHolder) holder;
            Object data = dataSource.getItem(position);

            if (data instanceof MelvodexForum) {
                MelvodexForum forum = (MelvodexForum) data;
                // Only the name and logo are bound in grid mode. The cell has no url, admin or
                // badge views.
                fholder.nameText.setText(forum.getName());

                // Local forums keep the grey placeholder. Note that in grid mode the drag
                // highlight is applied only to forums that are not local.
                if (forum.isLocalCreatedForum())
                    fholder.logoImage
                            .setImageResource(com.syledor.tapatalkpro.activity.R.drawable.melvodex_icon_gray_grid);
                else {
                    // CENTER_CROP fills the cell with the avatar and trims any overflow. It is set
                    // only for forums that are not local.
                    fholder.logoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    AppUtils.loadAvatarWithPlaceholder(forum.getName(),
                            forum.getIconUrl(),
                            fholder.logoImage,
                            com.syledor.tapatalkpro.activity.R.drawable.melvodex_icon_gray_grid);

                    int dragStateFlags = fholder.getDragStateFlags();
                    boolean dropped =
                            ((dragStateFlags & 2) == 0) && ((dragStateFlags & 1) != 0);

                    animateHighlight(fholder.itemView, false, position == draggingGroup && !dropped);
                }
            }
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(BaseForumViewHolder holder,
                                                   int position,
                                                   int x,
                                                   int y,
                                                   boolean expand) {
        // Expanding and collapsing by touch is turned off; only expandIfNeeded and refreshGroup
        // expand groups.
        return false;
    }

    @Override
    public boolean onCheckChildCanStartDrag(SubforumViewHolder holder,
                                            int groupPosition,
                                            int childPosition,
                                            int x,
                                            int y) {
        // Dragging subforums is not supported.
        return false;
    }

    @Override
    public boolean onCheckGroupCanDrop(int draggingPosition, int dropPosition) {
        // Only positions inside the item list accept a drop.
        int totalCount = dataSource.items.size() + dataSource.getHeaderCount();
        // Example: with 1 header and 5 items the total is 6, so drops at positions 1 to 5 pass,
        // while drops at 0 or 6 fail.
        return dropPosition < totalCount && dropPosition >= dataSource.getHeaderCount();
    }

    @Override
    public boolean onCheckGroupCanStartDrag(BaseForumViewHolder holder,
                                            int position,
                                            int x,
                                            int y) {
        // Only the group that is in dragging mode can be dragged.
        return draggingGroup != -1 && position == draggingGroup;
    }

    @Override
    public SubforumViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        // One layout serves both child types 1 and 8; they differ only in the value that
        // getChildItemViewType returns.
        View itemView =
                inflater.inflate(
                        com.syledor.tapatalkpro.activity.R.layout.subscribe_forum_item,
                        parent,
                        false);

        return new SubforumViewHolder(itemView, this, childClickListener, childLongClickListener);
    }

    @Override
    public BaseForumViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        // A view type not listed below returns null.
        BaseForumViewHolder holder = null;

        View itemView;
        // List forum row. The themed more icon is also set here, but onBindGroupViewHolder sets it
        // again on every bind. The floating edge backgrounds are set only here.
        if (viewType == 257) {
            itemView =
                    inflater.inflate(
                            com.syledor.tapatalkpro.activity.R.layout.fav_forum_item,
                            parent,
                            false);

            ForumViewHolder fholder =
                    new ForumViewHolder(itemView, this, groupClickListener, groupLongClickListener);

            fholder.moreButton.setImageResource(
                    ThemeStyler.pickThemed(activity,
                            com.syledor.tapatalkpro.activity.R.drawable.cardview_moreicon_s,
                            com.syledor.tapatalkpro.activity.R.drawable.cardview_moreicon_s_dark));

            fholder.topFloatingView.setBackgroundResource(
                    ThemeStyler.pickThemed(activity,
                            com.syledor.tapatalkpro.activity.R.drawable.list_item_floating_top,
                            com.syledor.tapatalkpro.activity.R.drawable.list_item_floating_top_dark));

            fholder.bottomFloatingView.setBackgroundResource(ThemeStyler.pickThemed(activity,
                    com.syledor.tapatalkpro.activity.R.drawable.list_item_floating_bottom,
                    com.syledor.tapatalkpro.activity.R.drawable.list_item_floating_bottom_dark));

            holder = fholder;
        }
        else if (viewType == 4) {
            itemView =
                    inflater.inflate(
                            com.syledor.tapatalkpro.activity.R.layout.large_tip_layout,
                            parent,
                            false);

            holder = new LargeTipViewHolder(itemView, this, groupClickListener, groupLongClickListener);
        }
        else if (viewType == 513) {
            itemView =
                    inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.fav_forum_grid_item, parent, false);

            GridForumViewHolder fholder =
                    new GridForumViewHolder(itemView, this, groupClickListener, groupLongClickListener);

            fholder.logoImage.setImageResource(R.drawable.melvodex_icon_gray);
            holder = fholder;
        }
        else if(viewType == 258) {
            itemView =
                    inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.fav_forum_item, parent, false);

            ForumViewHolder fholder =
                    new ForumViewHolder(itemView, this, groupClickListener, groupLongClickListener);

            // The "add more" rows reuse the forum layouts but show fixed text and an icon. They
            // are never bound again afterwards.
            fholder.titleText.setText(activity.getString(R.string.forum_list_no_account_action));
            fholder.logoImage.setImageResource(ThemeStyler.pickThemed(activity, com.syledor.tapatalkpro.activity.R.drawable.menu_add_more, com.syledor.tapatalkpro.activity.R.drawable.menu_add_more_dark));
            fholder.logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            fholder.moreButton.setImageDrawable(null);
            fholder.topFloatingView.setVisibility(View.GONE);
            fholder.bottomFloatingView.setVisibility(View.GONE);
            // The url line is hidden and the more button shows no image. The click handlers set up
            // in ForumViewHolder are still attached to both.
            fholder.urlText.setVisibility(View.GONE);


            holder = fholder;
        }
        else if(viewType == 514) {
            itemView =
                    inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.fav_forum_grid_item, parent, false);

            GridForumViewHolder fholder =
                    new GridForumViewHolder(itemView, this, groupClickListener, groupLongClickListener);

            fholder.nameText.setText(activity.getString(R.string.forum_list_no_account_action));
            fholder.logoImage.setImageResource(ThemeStyler.pickThemed(activity, com.syledor.tapatalkpro.activity.R.drawable.menu_add_more, com.syledor.tapatalkpro.activity.R.drawable.menu_add_more_dark));
            fholder.logoImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

            holder = fholder;
        }else if(viewType == 32){
            // The spacer inflates a plain linear layout. SpacerViewHolder then gives it its height
            // and background.
            itemView =
                    inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.me_linear, parent, false);

            holder = new SpacerViewHolder(itemView);
        }
        // Every type that getGroupItemViewType can return has a branch above: 4, 32, 257, 258, 513
        // and 514.
        return holder;
    }

    @Override
    public ItemDraggableRange onGetChildItemDraggableRange(SubforumViewHolder holder,
                                                           int position,
                                                           int childPosition) {
        // Child drags are refused in onCheckChildCanStartDrag, so no range is ever needed for a
        // child.
        return null;
    }

    @Override
    public ItemDraggableRange onGetGroupItemDraggableRange(BaseForumViewHolder holder, int groupPosition) {
        // Dragging is limited to the items between the header and the footer.
        ItemDraggableRange ret = null;
        // With no header and no footer, null is returned, so the whole list can be dragged.
        if (dataSource.getFooterCount() != 0 || dataSource.getHeaderCount() != 0) {
            // The last draggable position is count - footerCount - 1, because the range is
            // inclusive.
            ret = new ItemDraggableRange(
                    dataSource.getHeaderCount(),
                    dataSource.getCount() - dataSource.getFooterCount() - 1);
        }

        // Example: with 2 headers, 1 footer and a count of 10, the range is 2 to 8.
        return ret;
    }

    @Override
    public void onChildDragStarted(int groupPosition, int childPosition) { }

    @Override
    public void onChildDragFinished(int from, int to, int position, int viewType, boolean dropped) { }

    /**
     * The drag start and finish hooks do nothing; the move itself is applied in onMoveGroupItem.
     */
    @Override
    public void onGroupDragStarted(int from) { }

    @Override
    public void onGroupDragFinished(int from, int to, boolean dropped) { }

    /**
     * Child drops are always refused, which matches the refusal to start a child drag.
     */
    @Override
    public boolean onCheckChildCanDrop(int draggingGroup, int draggingChild, int dropGroup, int dropChild) { return false; }

    @Override
    public void onMoveChildItem(int dragGroup, int dragChild, int dropGroup, int dropChild) { }

    @Override
    public void onMoveGroupItem(int fromPosition, int toPosition) {
        // Adapter positions include the header rows, so the header count is subtracted to get list
        // indices. A move outside the list leaves the data unchanged, but refreshGroup still runs.
        int dataFrom = fromPosition - dataSource.getHeaderCount();
        int dataTo = toPosition - dataSource.getHeaderCount();
        // Example: with one header, moving from 3 to 1 gives data indices 2 and 0, so the item at
        // index 2 is removed and inserted at index 0.
        if (dataFrom >= 0 && dataFrom < dataSource.items.size()
                && dataTo >= 0 && dataTo < dataSource.items.size()) {
            // The item is removed before being inserted, so dataTo refers to the list after
            // removal, which is how positions are counted in a move.
            OrderedItem item = dataSource.items.remove(dataFrom);
            dataSource.items.add(dataTo, item);
        }

        // Always leaves dragging mode, even when the move was rejected above.
        refreshGroup(toPosition);

        // The cast requires groupMoveListener to be the fragment's GroupStateListener; any other
        // type throws ClassCastException here.
        if (groupMoveListener != null) {
            TeldaRaListFragment.GroupStateListener listener =
                    (TeldaRaListFragment.GroupStateListener) groupMoveListener;

            // If the fragment is gone, the new order is not saved.
            if (listener.fragmentRef == null)
                return;

            TeldaRaListFragment frag = listener.fragmentRef.get();
            if (frag != null) {
                // stores the new forum order
                ArrayList<OrderedItem> items = frag.forumAdapter.dataSource.items;
                // Saves the fragment adapter's item list, which is expected to be this
                // dataSource.items after the move.
                new ForumOrderUpdater(frag.hostActivity).updateOrder(items);
            }
        }
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        // Clears any drag scale, alpha and elevation before the view is reused, so a holder that
        // gets new data never starts highlighted.
        animateHighlight(holder.itemView, false, false);
    }

    /**
     * These listener interfaces declare nothing that the holders call. Each holder casts its
     * listener to one of the list fragment's concrete listener classes before using it.
     */
    public interface ChildClickListener {}
    public interface ChildLongClickListener {}
    /**
     * The flags argument receives the full group view type, mode bit included, as computed in the
     * click handlers.
     */
    public interface GroupClickListener { void onItemClick(View view, int position, int flags); }
    public interface GroupLongClickListener { boolean onItemLongClick(View view, int position, int flags); }
    public interface FragmentListener {}

    /**
     * Base holder for every group row. It stores the expand-state flags the expandable manager
     * reads and writes.
     */
    public abstract static class BaseForumViewHolder
            extends AbstractDraggableItemViewHolder
            implements
            ExpandableItemViewHolder {

        /**
         * Read and written by the library through the two methods below; a new holder starts at 0.
         */
        public int expandFlags;

        public BaseForumViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public int getExpandStateFlags() {
            return expandFlags;
        }

        @Override
        public void setExpandStateFlags(int flags) {
            expandFlags = flags;
        }

        @Override
        public ExpandableItemState getExpandState() {
            // A new state object is built on every call from the stored flags, so it always
            // reflects the latest flags.
            ExpandableItemState state = new ExpandableItemState();
            state.setFlags(expandFlags);
            return state;
        }
    }

    /**
     * List-mode forum row, also reused for the list "add more" row. Every click handler holds the
     * adapter only through a weak reference.
     */
    public static class ForumViewHolder
            extends BaseForumViewHolder {

        public GroupClickListener       clickListener = null;
        public GroupLongClickListener   longClickListener = null;
        /**
         * Weak, so that a holder does not keep the adapter alive. Every handler returns early once
         * the reference has been cleared.
         */
        public WeakReference<FollowedForumListAdapter> adapterRef;

        public View rootView;
        public View itemLayout;
        public ImageView logoImage;
        public ImageView adminIcon;
        public ImageView proBoardIcon;
        public TextView titleText;
        public TextView urlText;
        public View bottomDivider;
        public View topDivider;
        public ImageView moreButton;

        @Deprecated
        public View topFloatingView;
        @Deprecated
        public View bottomFloatingView;

        public ForumViewHolder(View itemView,
                               FollowedForumListAdapter adapter,
                               GroupClickListener groupClickListener,
                               GroupLongClickListener groupLongClickListener) {
            super(itemView);

            this.adapterRef = new WeakReference<>(adapter);
            this.clickListener = groupClickListener;
            this.longClickListener = groupLongClickListener;

            rootView = itemView;
            logoImage = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.teldara_forum_logo_iv);
            proBoardIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.teldara_pro_board_iv);
            titleText = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.teldara_forum_title_tv);
            itemLayout = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.teldara_item_layout);
            moreButton = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.teldara_more_iv);
            topFloatingView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.teldara_floating_top_view);
            bottomFloatingView = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.teldara_floating_bottom_view);
            ImageView forumIcon = (ImageView) itemView.findViewById(R.id.forum_icon);

            ImageView blogIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.blog_icon);
            ImageView chatRoomIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.chatroom_icon);
            topDivider = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.teldara_item_divider_top);
            bottomDivider = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.teldara_item_divider_bottom);

            urlText = (TextView) itemView.findViewById(R.id.forum_url);

            adminIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.admin_icon);

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Each handler checks the listener, then the adapter, then drag mode, then the
                    // position, in that order. Because of the drag check, the first tap in drag
                    // mode only ends the mode and never reaches the fragment.
                    if (clickListener == null) {
                        return;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return;
                    }

                    // if currently in dragging mode, reloads dataset and returns to normal
                    if (adapterRef.get().draggingGroup != -1) {
                        adapterRef.get().refreshGroup(-1);
                        return;
                    }
                    int groupPosition = adapterRef.get().getGroupPositionOf(view);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    // The listener gets the full view type, mode bit included, not the base type.
                    int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                    ((TeldaRaListFragment.ItemActionListener) clickListener).onItemClick(view, groupPosition, viewType);
                }
            });
            // A long press outside drag mode goes to the fragment, and the fragment's return value
            // decides whether the press is consumed.
            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return false;
                    }

                    if (adapterRef.get().draggingGroup != -1) {
                        adapterRef.get().refreshGroup(-1);
                        // Returns true so the long press that ends dragging is consumed.
                        return true;
                    }
                    int groupPosition = adapterRef.get().getGroupPositionOf(v);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }

                    int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                    return ((TeldaRaListFragment.ItemLongPressListener) longClickListener).onItemLongClick(v, groupPosition, viewType);
                }
            });

            // The more button repeats the row's tap and long-press logic. The fragment can tell
            // the two apart only by the view it receives.
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener == null) {
                        return;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return;
                    }
                    if (adapterRef.get().draggingGroup != -1) {
                        adapterRef.get().refreshGroup(-1);
                        return;
                    }
                    int groupPosition = adapterRef.get().getGroupPositionOf(view);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                    ((TeldaRaListFragment.ItemActionListener) clickListener).onItemClick(view, groupPosition, viewType);
                }
            });
            moreButton.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return false;
                    }
                    if (adapterRef.get().draggingGroup != -1) {
                        adapterRef.get().refreshGroup(-1);
                        return true;
                    }
                    int groupPosition = adapterRef.get().getGroupPositionOf(v);
                    if (groupPosition == RecyclerView.NO_POSITION)
                        return false;

                    int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                    return ((TeldaRaListFragment.ItemLongPressListener) longClickListener).onItemLongClick(v, groupPosition, viewType);
                }
            });
        }
    }

    @Deprecated
    public static class LargeTipViewHolder
            extends BaseForumViewHolder {

        /**
         * Only a click listener is stored. The long-click argument is not kept, so the tip has no
         * long press.
         */
        public GroupClickListener clickListener = null;
        public WeakReference<FollowedForumListAdapter> adapterRef;

        public View rootView;
        public ImageView closeIcon;

        public LargeTipViewHolder(View itemView,
                                  FollowedForumListAdapter adapter,
                                  GroupClickListener groupClickListener,
                                  GroupLongClickListener groupLongClickListener) {
            super(itemView);

            this.adapterRef = new WeakReference<>(adapter);
            this.clickListener = groupClickListener;

            rootView = itemView;
            ImageView logoImage = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.large_tip_icon);
            TextView text = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.large_tip_text);

            closeIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.large_tip_close_icon);
            // Only the close icon reacts, and its tap reaches the fragment with view type 4.
            // Tapping elsewhere on the tip does nothing.
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener == null) {
                        return;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return;
                    }
                    if (adapterRef.get().draggingGroup != -1) {
                        adapterRef.get().refreshGroup(-1);
                        return;
                    }
                    int groupPosition = adapterRef.get().getGroupPositionOf(view);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                    ((TeldaRaListFragment.ItemActionListener) clickListener).onItemClick(view, groupPosition, viewType);
                }
            });
        }
    }

    /**
     * A fixed 12dp themed gap row with no data and no click handling.
     */
    public static class SpacerViewHolder
            extends BaseForumViewHolder
            implements View.OnClickListener {
        public View spacer;
        public SpacerViewHolder(View itemView){
            super(itemView);
            this.spacer = itemView;
            // The spacer view is the whole row, so changing its height changes the row's height.
            ViewGroup.LayoutParams params = spacer.getLayoutParams();
            // Assumes the inflated view already has layout params, which is the case when inflate
            // is given a parent.
            params.height = AppUtils.dpToPx(spacer.getContext(), 12f);
            spacer.setLayoutParams(params);
            spacer.setBackgroundResource(AppUtils.chooseByDeviceType(spacer.getContext(),R.color.background_gray_l,R.color.all_black).intValue());
        }

        @Override
        public void onClick(View v) {

        }
    }

    /**
     * Grid-mode forum cell, also reused for the grid "add more" cell.
     */
    public static class GridForumViewHolder
        extends BaseForumViewHolder {

        public GroupClickListener       clickListener = null;
        public GroupLongClickListener   longClickListener = null;
        public WeakReference<FollowedForumListAdapter> adapterRef;

        public View rootView;
        public ImageView logoImage;
        public TextView nameText;

        public GridForumViewHolder(View itemView,
                                   FollowedForumListAdapter adapter,
                                   GroupClickListener groupClickListener,
                                   GroupLongClickListener groupLongClickListener) {
            super(itemView);

            this.adapterRef = new WeakReference<>(adapter);
            this.clickListener = groupClickListener;
            this.longClickListener = groupLongClickListener;

            // Clips the cell's contents to its outline.
            itemView.setClipToOutline(true);

            rootView = itemView;
            logoImage = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_tag_item_image);
            nameText = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.ob_tag_item_text);

            // The same order of checks as the list row applies. The whole cell is the only
            // clickable area, because there is no more button in grid mode.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener == null) {
                        return;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return;
                    }

                    if (adapterRef.get().draggingGroup != -1) {
                        adapterRef.get().refreshGroup(-1);
                        return;
                    }
                    int groupPosition = adapterRef.get().getGroupPositionOf(view);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                    ((TeldaRaListFragment.ItemActionListener) clickListener).onItemClick(view, groupPosition, viewType);
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener == null) {
                        return false;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return false;
                    }
                    // As in the list row, a long press during drag mode ends the mode and is
                    // consumed.
                    if (adapterRef.get().draggingGroup != -1) {
                        adapterRef.get().refreshGroup(-1);
                        return true;
                    }
                    int groupPosition = adapterRef.get().getGroupPositionOf(v);
                    if (groupPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    int viewType = adapterRef.get().getGroupItemViewType(groupPosition);
                    return ((TeldaRaListFragment.ItemLongPressListener) longClickListener).onItemLongClick(v, groupPosition, viewType);
                }
            });
        }
    }

    /**
     * Subforum row. A tap opens that subforum, and a long press is forwarded to the fragment.
     */
    public static class SubforumViewHolder
            extends AbstractExpandableItemViewHolder
             {

        /**
         * For taps this must be the fragment's ExpandStateListener, and for long presses its
         * DragStateListener; both are cast without a type check.
         */
        public ChildClickListener childClickListener = null;
        public ChildLongClickListener childLongClickListener = null;
        public WeakReference<FollowedForumListAdapter> adapterRef;

        public View rootView;
        public TextView nameText;
        public View divider;
        public View bottomDivider;

        public SubforumViewHolder(View itemView,
                                  FollowedForumListAdapter adapter,
                                  ChildClickListener clickListener,
                                  ChildLongClickListener longClickListener) {
            super(itemView);

            this.adapterRef = new WeakReference<>(adapter);
            this.childClickListener = clickListener;
            this.childLongClickListener = longClickListener;
            rootView = itemView;

            nameText = (TextView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.subforum_item_forum_name_tv);
            divider = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.subforum_item_divider);
            bottomDivider = itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.subforum_bottom_divider);
            ImageView sfIcon = (ImageView) itemView.findViewById(com.syledor.tapatalkpro.activity.R.id.subforum_item_icon);


            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (childClickListener == null) {
                        return;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return;
                    }
                    if (adapterRef.get().draggingGroup != -1) {
                        adapterRef.get().refreshGroup(-1);
                        return;
                    }
                    // The group and child are both derived from the same flat position through the
                    // expandable manager.
                    int position = adapterRef.get().getGroupPositionOf(view);
                    if (position == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int childPosition = adapterRef.get().getChildPositionOf(view);
                    if (childPosition == RecyclerView.NO_POSITION) {
                        return;
                    }

                    int viewType = adapterRef.get().getChildItemViewType(position, childPosition);
                    TeldaRaListFragment.ExpandStateListener listener =
                            (TeldaRaListFragment.ExpandStateListener) childClickListener;
                    WeakReference<Activity> activityRef = listener.activityRef;
                    // Both references must still be alive. The page is opened from the fragment's
                    // own activity, not from activityRef.
                    if (activityRef == null || listener.fragmentRef == null || activityRef.get() == null) {
                        return;
                    }
                    TeldaRaListFragment frag = listener.fragmentRef.get();
                    // Only subforum types 1 and 8 open a page.
                    if (frag == null || (viewType != 1 && viewType != 8)) {
                        return;
                    }

                    // Items are read from the fragment's groupData, not from this adapter's
                    // dataSource. Both must therefore list the same rows in the same order, or the
                    // wrong subforum opens.
                    MelvodexForum forum = (MelvodexForum) frag.groupData.getItem(position);
                    Subforum subforum = (Subforum) frag.groupData.getSubforum(position, childPosition);
                    if (forum == null || subforum == null) {
                        return;
                    }

                    MelvodexTracker tracker = MelvodexTracker.getInstance();
                    // A category and a plain subforum log the same event name and differ only in
                    // the Type parameter.
                    String type = subforum.isCategory().booleanValue() ? "Category" : "Subforum";
                    tracker.logEventWithParam("Following_Group_Click", "Type", type);

                    // If the subforum has no parent id yet, it gets the forum's id before the page
                    // opens.
                    if (StringUtils.isEmptyString(subforum.getMelvodexForumId()) && forum.getId() != null) {
                        // The id is written onto the shared subforum object itself, so it stays
                        // set for later taps and for any other user of that object.
                        subforum.setMelvodexForumId(String.valueOf(forum.getId()));
                    }

                    // opens the subforum page
                    Activity activity = frag.getActivity();
                    String name = subforum.getName();
                    Intent intent = new Intent(activity, SubForumActivity.class);
                    intent.putExtra("melvodex_forum_id", forum.getId());
                    intent.putExtra("subforum_name", name);
                    // The whole subforum goes in as an extra, so Subforum must match one of
                    // Intent's putExtra overloads, such as Serializable or Parcelable.
                    intent.putExtra("subforum", subforum);
                    activity.startActivity(intent);
                    ActivityUtils.playEnterAnimation(activity);
                }
            });

            rootView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (childLongClickListener == null) {
                        return false;
                    }
                    if (adapterRef == null || adapterRef.get() == null) {
                        return false;
                    }
                    if (adapterRef.get().draggingGroup != -1) {
                        adapterRef.get().refreshGroup(-1);
                        return true;
                    }
                    int position = adapterRef.get().getGroupPositionOf(view);
                    if (position == RecyclerView.NO_POSITION) {
                        return false;
                    }
                    int childPosition = adapterRef.get().getChildPositionOf(view);
                    if (childPosition == RecyclerView.NO_POSITION) {
                        return false;
                    }

                    int viewType = adapterRef.get().getChildItemViewType(position, childPosition);
                    // The long-press listener is cast to DragStateListener here, while the tap
                    // handler casts the tap listener to ExpandStateListener.
                    WeakReference<TeldaRaListFragment> fragmentRef =
                            ((TeldaRaListFragment.DragStateListener) childLongClickListener).fragmentRef;
                    if (fragmentRef != null) {
                        TeldaRaListFragment frag = fragmentRef.get();
                        if (frag != null && (viewType == 1 || viewType == 8)) {
                            // The fragment receives the group and child indices. It must read them
                            // against the same data that this adapter shows.
                            frag.showUnsubscribeDialog(position, childPosition);
                            return true;
                        }
                    }
                    // Returns false when the press was not handled, so the long click is not
                    // consumed.
                    return false;
                }
            });
        }

    }
}
