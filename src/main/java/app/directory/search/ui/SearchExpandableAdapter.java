/*
 * Drives a two-level expandable search results list in which each group is a PagedList whose
 * position field doubles as its group view type. Groups are held in items in display order.
 * emptyItem, recommendedItem, exploreHeader and loadingItem are fixed group objects that are
 * placed into items, and the loading group is added and removed with addLoadingItem and
 * removeLoadingItem. Child view types follow the group type, except in group type 3, whose
 * children pick a type by class or marker string. Groups never expand or collapse by touch, and
 * actions from the trending card are relayed to listener when it is set.
 */
package app.directory.search.ui;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.feed.card2.CardActionListener;
import app.feed.card2.CardActionListener3;
import app.feed.card2.TrendingCardHolder;
import app.forum.cache.AppUtils;
import app.forum.follow.ItemClickListener;
import app.forum.viewmodel.TrendingTopicOrBlogViewModel;
import app.model.PagedList;
import app.ui.holder.MessageViewHolder;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.syledor.tapatalkpro.bean.BlogListItem;
import com.syledor.tapatalkpro.bean.InterestTagBean;
import com.syledor.tapatalkpro.directory.feed.CardActionName;
import com.syledor.tapatalkpro.directory.search.RecommendedGroupViewHolder;
import com.melvodex.iap.R;
import com.melvodex.postlib.model.Topic;

import java.util.ArrayList;
import java.util.List;

public class SearchExpandableAdapter extends AbstractExpandableItemAdapter {

    public RecyclerViewExpandableItemManager expandableManager;

    public Activity activity;
    public LayoutInflater inflater;
    public ItemClickListener clickListener;
    public List<PagedList> items;
    public PagedList loadingItem;
    public PagedList<String> emptyItem;
    public PagedList<Object> recommendedItem;
    public PagedList<InterestTagBean> exploreHeader;
    /**
     * Relays actions from the trending tags card and reads listener at each call, so listener can
     * be set after holders are created.
     */
    public CardActionListener cardActionCallback = new CardActionListener() {
        @Override
        public void onCardAction(CardActionName cardAction, Object object, int position) {
            if (listener != null){
                listener.onCardAction(cardAction,object,position);
            }
        }
    };
    public CardActionListener3 listener;

    public SearchExpandableAdapter(Activity activity,  ItemClickListener clickListener,  RecyclerViewExpandableItemManager expandableManager) {
        this.activity = activity;
        this.clickListener = clickListener;
        this.expandableManager = expandableManager;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setHasStableIds(true);
        items = new ArrayList<>();
        // The first argument is the group type: 0 for the name rows, 2 for recommended groups, 6
        // for the explore header and 5 for loading.
        emptyItem = new PagedList<>(0,"",null);
        recommendedItem = new PagedList<>(2,"",null);
        exploreHeader = new PagedList<>(6,activity.getString(R.string.uppercase_explore_categories),null);
        loadingItem = new PagedList<>(5,null,null);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        // The group's position field is returned directly as its view type, e.g. loadingItem
        // yields 5, which onCreateGroupViewHolder turns into the loading row.
        return items.get(groupPosition).position;
    }

    @Override
    public int getChildCount(int groupPosition) {
        // the explore header group never shows children
        if (items.get(groupPosition).position == 6){
           return 0;
        }else {
            return items.get(groupPosition).getItems().size();
        }
    }

    /**
     * Loading goes first in an empty list, or second when the first group equals emptyItem; in any
     * other state nothing is added, but the list is still refreshed.
     */
    public void addLoadingItem() {
        if (items.size() == 0) {
            items.add(loadingItem);
        } else if (items.get(0).equals(emptyItem)) {
            items.add(1, loadingItem);
        }
        notifyDataSetChanged();

    }


    /**
     * Returns whether the loading group was present; the list is refreshed only when it was
     * actually removed.
     */
    public boolean removeLoadingItem() {
        int index = items.indexOf(loadingItem);
        if (index != -1) {
            items.remove(index);
            notifyDataSetChanged();
            return true;
        }
        return false;
    }

    /**
     * Group and child ids are plain indices within the group list and within each group's items.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * In group type 3, e.g. a Topic child gets 31, a BlogListItem 32 and the "view_all" marker 34;
     * these values match the cases in onCreateChildViewHolder.
     */
    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        if (items.get(groupPosition).position == 3) {
            Object item = items.get(groupPosition).getItems().get(childPosition);
            if (item instanceof BlogListItem) {
                return 32;
            }
            if (item instanceof Topic) {
                return 31;
            }
            if (item instanceof String) {
                if ("view_all".equals(item)) {
                    return 34;
                }
                if ("search_fake_card".equals(item)) {
                    return 35;
                }
            }
        }
        // A group 3 item matching no case returns 3, for which onCreateChildViewHolder returns
        // null.
        return items.get(groupPosition).position;
    }

    @Override
    public RecyclerView.ViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            // loading row
            case 5:
                return new EmptyViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.small_loading, parent, false));
            // trending tags card
            case 6:
                return new TrendingCardHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.trending_v_list_view, parent, false), null, null, null, cardActionCallback, null);
            // empty result message
            case 7:{
                View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.no_data_view, parent, false);
                // The empty message gets 120dp of bottom padding when created;
                // onBindGroupViewHolder later sets that padding to 200dp or 0.
                view.setPadding(view.getPaddingLeft(),view.getPaddingTop(),view.getPaddingRight(), AppUtils.dpToPx(activity,120));
                return new MessageViewHolder(view);
            }
            // Type 1 and every group type without its own case use the same title row holder.
            case 1:
                return new SearchGroupViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_group_title, parent, false), null);
            default:
                return new SearchGroupViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_group_title, parent, false), null);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            // Type 0 rows show names from emptyItem; types 1 and 2 both show recommended groups
            // but report different channels.
            case 0:
                return new SearchItemViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.searchlist_search_interestitem, parent, false), clickListener);
            case 1: {
                return new RecommendedGroupViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_recommended_group, parent, false), clickListener, RecommendedGroupViewHolder.GroupChannel.TK_SEARCH_FOLLOWING);
            }
            case 2: {
                return new RecommendedGroupViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_recommended_group, parent, false), clickListener, RecommendedGroupViewHolder.GroupChannel.TK_SEARCH_GROUP);
            }
            // Topic and blog children share one card holder, which picks bindTopic or bindBlog
            // when bound.
            case 31:
            case 32:
                return new ShadowCardViewHolder(LayoutInflater.from(activity).inflate(com.syledor.tapatalkpro.activity.R.layout.layout_forum_feed_toplic_list_item,parent,false),clickListener);
            case 34:
                return new ViewAllViewHolder(inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_view_all,parent,false),clickListener);
            case 35:
                 View  tpView = inflater.inflate(com.melvodex.postlib.R.layout.layout_thread_loading_card, parent, false);
                return new PaddedViewHolder(tpView);
            default:
                return null;
        }
    }

    @Override
    public void onBindGroupViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int viewType) {
        if (holder instanceof SearchGroupViewHolder) {
            // Title rows of type 0 are shrunk to zero size and hidden, so such a group shows only
            // its children.
            if (viewType == 0) {
                holder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                holder.itemView.setVisibility(View.GONE);
            } else
                ((SearchGroupViewHolder) holder).bind(items.get(groupPosition), false);
        }else if (holder instanceof TrendingCardHolder) {
            // The trending card takes the group's items as an ArrayList, and the cast throws if
            // the group holds another List type.
            List list = items.get(groupPosition).getItems();
            ((TrendingCardHolder) holder).bindTags((ArrayList) list);
        }else if (holder instanceof MessageViewHolder) {
            MessageViewHolder messageViewHolder = (MessageViewHolder) holder;
            // The group's label is inserted into the localized empty-search message.
            String errMsg = activity.getString(R.string.forum_search_search_empty, items.get(groupPosition).label);
            messageViewHolder.icon.setImageResource(com.syledor.tapatalkpro.activity.R.drawable.empty_topic);
            messageViewHolder.text.setText(errMsg);
            // Extra 200dp bottom padding applies only while emptyItem has entries and is in the
            // list; otherwise padding is reset to 0, since recycled holders keep their old
            // padding.
            if (!AppUtils.isEmpty(emptyItem.getItems()) && items.contains(emptyItem)){
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(),holder.itemView.getPaddingTop(),holder.itemView.getPaddingRight(), AppUtils.dpToPx(activity,200));
            }else{
                holder.itemView.setPadding(holder.itemView.getPaddingLeft(),holder.itemView.getPaddingTop(),holder.itemView.getPaddingRight(), 0);
            }
        }
    }

    @Override
    public void onBindChildViewHolder(RecyclerView.ViewHolder holder, int groupPosition, int childPosition, int viewType) {
        // SearchItemViewHolder reads from emptyItem and RecommendedGroupViewHolder from
        // recommendedItem, whatever group is being bound, so child positions index those lists.
        PagedList group = items.get(groupPosition);
        if (holder instanceof SearchItemViewHolder) {
           // Failures while binding a name row, such as a position past emptyItem's list, are
           // caught without logging; the last name row is the one given a shadow.
           try{
               ((SearchItemViewHolder) holder).bind(emptyItem.getItems().get(childPosition),childPosition == emptyItem.getItems().size() - 1);
           }catch (Exception e) {
           }

        } else if (holder instanceof RecommendedGroupViewHolder) {
            ((RecommendedGroupViewHolder) holder).bind(recommendedItem.getItems().get(childPosition));
        }else if (holder instanceof InterestTagViewHolder) {
            ((InterestTagViewHolder) holder).bind(exploreHeader.getItems().get(childPosition));
        }else if (holder instanceof ShadowCardViewHolder){
            // Without a forum, only the group's last card casts a shadow, e.g. the third of three.
            // With a forum, every card does when the group has at most three items, and none
            // otherwise.
            boolean isEnableShadow;
            if (group.forum == null) {
                isEnableShadow = childPosition == group.getItems().size() - 1;
            } else {
                isEnableShadow = group.getItems().size() <= 3;
            }
            // Children that are not BlogListItem are cast to Topic, matching the only two classes
            // that getChildItemViewType maps to 31 and 32.
            if (group.getItems().get(childPosition) instanceof BlogListItem) {
                ((ShadowCardViewHolder)holder).bindBlog((BlogListItem) group.getItems().get(childPosition));
            } else {
                ((ShadowCardViewHolder)holder).bindTopic(new TrendingTopicOrBlogViewModel((Topic) group.getItems().get(childPosition)),null);
            }
            if (isEnableShadow){
                // Elevation is compared before setting because recycled holders may carry either
                // value, so it changes only when needed.
                if (holder.itemView.getElevation() != ((ShadowCardViewHolder)holder).shadowSize){
                    holder.itemView.setElevation(((ShadowCardViewHolder)holder).shadowSize);
                }
            }else{
                if (holder.itemView.getElevation() != 0){
                    holder.itemView.setElevation(0);
                }
            }
        }
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(RecyclerView.ViewHolder holder, int groupPosition, int x, int y, boolean expand) {
           // Returning false blocks expanding or collapsing by touch, so groups stay as the item
           // manager shows them.
           return false;
    }
}
