/*
 * Maps list positions onto header rows, forum items and a trailing row, and looks up each forum's
 * subscribed subforums. Header rows come first, then items, then one footer row unless the context
 * is FollowingGroupsActivity. The header count depends on the two tip flags and on that same
 * context check. Subforum lists are fetched once per forum id and kept in a map that is created on
 * first use, so later counts and lookups reuse them.
 */
package app.teldara.list;

import android.content.Context;

import app.forum.cache.AppUtils;
import app.model.OrderedItem;
import app.util.SubforumUtils;

import com.syledor.tapatalkpro.directory.account.FollowingGroupsActivity;
import com.melvodex.base.cache.dao.entity.Subforum;
import com.melvodex.base.model.MelvodexForum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ForumListAdapter {

    public ArrayList<OrderedItem> items;
    public HashMap<Integer, List<Subforum>> subforumCache;

    public Context context;
    public boolean hasHeaderTip = false;
    public boolean hasMoreTip = false;


    /**
     * Starts with an empty item list; rows are added later through setItems.
     */
    public ForumListAdapter(ArrayList<OrderedItem> data, Context paramContext) {
        setItems(null);
        this.context = paramContext;
     }


    //subforum data

    public int getSubforumCount(int forumIndex) {
        // Header and trailing positions hold no forum, so they report zero subforums. Any other
        // position must hold a MelvodexForum, or the cast fails.
        if (isSpecialPosition(forumIndex)) return 0;
        MelvodexForum forum = (MelvodexForum) getItem(forumIndex);
        if (subforumCache == null) {
            subforumCache = new HashMap<>();
        }

        List<Subforum> subforums;
        // Testing containsKey instead of null lets a null result be cached too, so the fetch runs
        // at most once per forum id.
        if (subforumCache.containsKey(forum.getId())) {
            subforums = subforumCache.get(forum.getId());
        } else {
            subforums = SubforumUtils.getSubscribedSubforums(forum.getId());
            subforumCache.put(forum.getId(), subforums);
        }

        return subforums != null ? subforums.size() : 0;
    }

    public Object getSubforum(int forumIndex, int tagIndex) {
        if (isSpecialPosition(forumIndex)) return null;
        MelvodexForum forum = (MelvodexForum) getItem(forumIndex);
        if (subforumCache == null) {
            subforumCache = new HashMap<>();
        }

        List<Subforum> subforums;
        if (subforumCache.containsKey(forum.getId())) {
            subforums = subforumCache.get(forum.getId());
        } else {
            subforums = SubforumUtils.getSubscribedSubforums(forum.getId());
            subforumCache.put(forum.getId(), subforums);
        }

        // Returns null when the list is missing, empty or too short; for example, three subforums
        // with tagIndex 3 gives null.
        return AppUtils.isCollectionNotEmpty(subforums) && subforums.size() > tagIndex
                ? subforums.get(tagIndex) : null;
    }

    //forum data

    public int getFooterCount() {
        // Only FollowingGroupsActivity drops the footer row.
        return context instanceof FollowingGroupsActivity ? 0 : 1;
    }

    public int getCount() {
        // For example, five items with both tips set outside FollowingGroupsActivity gives 5 + 2 +
        // 1 = 8 rows.
        return items.size() + getHeaderCount() + getFooterCount();
    }

    public Object getItem(int position) {
        // Outside FollowingGroupsActivity, the first position after the items returns the
        // less_tags marker; with 5 items and 2 header rows, that is position 7.
        if (isTrailingPosition(position) && isLessTagsPosition(position)) {
            return "less_tags";
        }

        // Every header row returns the same marker string: less_tags in FollowingGroupsActivity
        // and header_tip elsewhere.
        if (position < getHeaderCount()) {
            return context instanceof FollowingGroupsActivity
                    ? "less_tags" : "header_tip";
        }
        position -= getHeaderCount();
        return items.get(position);
    }

    public int getHeaderCount() {
        return (hasHeaderTip ? 1 : 0) + (hasMoreTip ? 1 : 0)
                + (context instanceof FollowingGroupsActivity ? 1 : 0);
    }

    public boolean isSpecialPosition(int position) {
        return isTrailingPosition(position) || position < getHeaderCount();
    }

    public boolean isLessTagsPosition(int position) {
        return !(context instanceof FollowingGroupsActivity)
                && position == items.size() + getHeaderCount();
    }

    public boolean isTrailingPosition(int position) {
        return position >= items.size() + getHeaderCount();
    }

    /**
     * Clears and refills the same list object, so anything holding the list sees the new contents;
     * null or empty data leaves it empty.
     */
    public void setItems(List<? extends OrderedItem> data) {
        if (items != null)
            items.clear();
        if (items == null)
            items = new ArrayList<>();
        if (data != null && data.size() != 0)
            items.addAll(data);
    }

}
