/*
 * Backs a two-level expandable list for choosing a member. A top-level item that is a PagedList
 * becomes a group header, and its items become the child rows. The String "full_loading" in the
 * items shows a loading row, and "no_data" shows an empty-state row. The view-type methods pick a
 * number, the create methods map that number to a holder, and the bind methods fill only the
 * holder kinds they recognise. The subscribers fill items and expand the groups, and users cannot
 * toggle groups.
 */
package app.directory.selectmember;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.directory.search.ui.SearchGroupViewHolder;
import app.directory.search.ui.ViewAllViewHolder;
import app.feed.card.CardActionListener;
import app.feed.card.FeedListAdapter;
import app.feed.card2.CardEventListener;
import app.feed.person.PersonItemViewHolder;
import app.post.rating.listener.RatingListener;
import app.model.PagedList;
import app.ui.holder.MessageViewHolder;

import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.activity.R;
import com.melvodex.base.model.UserBean;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class MemberListAdapter extends AbstractExpandableItemAdapter<RecyclerView.ViewHolder, RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    /**
     * Holds mixed content: PagedList groups plus String markers. Any other object gets the base
     * view type, for which this adapter creates no holder.
     */
    public List<Object> items = new ArrayList<>();
    public Context context;
    public CardActionListener memberListener;
    public CardEventListener groupListener;

    public MemberListAdapter(Context context) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setHasStableIds(true);
    }
    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions. Group 2 has id 2, and the first child of every group has id 0.
        return (groupPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return (childPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildCount(int groupPosition) {
        // Only PagedList groups have children. A marker String yields 0, so the loading and
        // no-data rows never show child rows.
        if (items.get(groupPosition) instanceof PagedList) {
            return ((PagedList) items.get(groupPosition)).getItems().size();
        }
        return 0;
    }

    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        if (items.get(groupPosition) instanceof PagedList) {
            return ((PagedList) items.get(groupPosition)).getItems().get(childPosition);
        }
        // Returns null for groups that are not a PagedList. Those groups report zero children, so
        // this branch is only reached for them.
        return null;
    }
    /**
     * Group types are 3 for a PagedList header, 4 for "full_loading" and 8 for "no_data". Any
     * other string or object falls through to the base type, and onCreateGroupViewHolder returns
     * null for it.
     */
    @Override
    public int getGroupItemViewType(int groupPosition) {

        if (items.get(groupPosition) instanceof PagedList) {
            return 3;
        }
        if (items.get(groupPosition) instanceof String) {
            if ("full_loading".equals(items.get(groupPosition))) {
                return 4;
            }
            if ("no_data".equals(items.get(groupPosition))) {
                return 8;
            }
        }

        return super.getGroupItemViewType(groupPosition);
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        // Child types are 3 for a UserBean member row and 7 for a String child shown as a view-all
        // row. Numbers are only compared within one level, so 3 here does not clash with group
        // type 3.
        if (getChild(groupPosition, childPosition) instanceof UserBean) {
            return 3;
        }
        if (getChild(groupPosition, childPosition) instanceof String) {
            return 7;
        }
        return super.getChildItemViewType(groupPosition, childPosition);
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3:
                return new SearchGroupViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_group_title, parent, false), null);
            case 4:
                return new FeedListAdapter.BigLoadingViewHolder(inflater.inflate(com.melvodex.iap.R.layout.big_loading, parent, false));
            case 8:
                return new MessageViewHolder(inflater.inflate(R.layout.no_data_view, parent, false));
            default:
                break;
        }
        return null;
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            case 3:
                // A member-row click forwards only the position to memberListener, with null as
                // the card. memberListener is read at click time, so it must be set before any row
                // is clicked.
                PersonItemViewHolder personViewHolder = new PersonItemViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_person_item, parent, false), null, new RatingListener() {
                    @Override
                    public void onRatingSelected(int numStar) {}

                    @Override
                    public void onItemClicked(int position) {
                        memberListener.onCardSelected(null, position);
                    }
                });
                // Member rows in this picker hide the follow button and the forum name.
                personViewHolder.setShowFollowButton(false);
                personViewHolder.setShowForumName(false);
                return personViewHolder;
            case 7:
                // The view-all row reports to groupListener and is labelled with the upper-case
                // member-search string.
                return new ViewAllViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_view_all, parent, false), groupListener, context.getString(com.melvodex.iap.R.string.tk_search_member_upper_case));
            default:
                break;
        }
        return null;
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        // A header binds to its PagedList. The no-data row gets a fixed icon and tip text, so the
        // marker needs no data of its own. The loading holder is left unbound.
        if (holder instanceof SearchGroupViewHolder && items.get(groupPosition) instanceof PagedList) {
            ((SearchGroupViewHolder) holder).bind(((PagedList) items.get(groupPosition)), true);
        } else if (holder instanceof MessageViewHolder) {
            MessageViewHolder viewHolder = (MessageViewHolder) holder;
            viewHolder.icon.setImageResource(R.drawable.empty_group);
            viewHolder.text.setText(com.melvodex.iap.R.string.tk_select_member_nodata_tip);
        }

    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // Each instanceof check guards a cast below. A member row is bound with the forum of its
        // enclosing PagedList group.
        if (holder instanceof PersonItemViewHolder && items.get(groupPosition) instanceof PagedList && getChild(groupPosition,childPosition) instanceof UserBean) {

            ((PersonItemViewHolder) holder).bind(((PagedList) getGroup(groupPosition)).forum, (UserBean) getChild(groupPosition,childPosition), false);
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false blocks tap-driven expand and collapse. The subscribers open all groups
        // through expandAll instead.
        return false;
    }
}
