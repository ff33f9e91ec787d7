/*
 * Base screen for a grouped search list: a RecyclerView of expandable groups whose children are
 * result rows. onCreateView inflates the layout and finds recyclerView. onActivityCreated then
 * builds the expandable manager, layout manager and SearchExpandableAdapter, so adapter and
 * expandableManager stay null until it runs. Row clicks reach itemClickListener as flat adapter
 * positions, which it turns into group and child indexes for the subclass's onChildClicked. Scroll
 * events go to overridable hooks, and showSuggestions and clearSearchCard edit the adapter's
 * emptyItem group, which holds suggested keywords.
 */
package app.directory.search.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseFragment2;
import app.forum.cache.AppUtils;
import app.forum.follow.ActivityUtils;
import app.forum.follow.ItemClickListener;
import app.toolbar.BaseToolbarActivity;

import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.melvodex.iap.R;

import java.util.List;

public abstract class BaseExploreFragment extends BaseFragment2 {
    public SearchExpandableAdapter adapter;
    public LinearLayoutManager layoutManager;
    public RecyclerView recyclerView;
    public BaseToolbarActivity activity;
    public RecyclerViewExpandableItemManager expandableManager;
    /**
     * Paging flags shared with subclasses: search implementations reset them, and onListScrolled
     * reads them to decide whether another page may be requested.
     */
    public boolean refreshing = false;
    public boolean loadingMore = false;
    public boolean reachedEnd = false;

    /**
     * Handed to the adapter in onActivityCreated; the position it receives is a flat position in
     * the wrapped adapter, not a group or child index.
     */
    public ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(View v, int position) {
            int group = groupPositionOf(position);
            // A negative child index, as for a row that is not a child, fails the bounds check
            // below, so only child rows reach onChildClicked.
            int child = RecyclerViewExpandableItemManager.getPackedPositionChild(expandableManager.getExpandablePosition(position));
            // ignore clicks outside the known groups and children
            if (group < 0 || group > adapter.getGroupCount() - 1
                    || child < 0 || child > adapter.getChildCount(group) - 1){
                return;
            }
            onChildClicked(v, group,child);
        }
    };

    /**
     * Forwards both callbacks to the hook methods, so subclasses override onListScrolled or
     * onListScrollStateChanged instead of registering their own listener.
     */
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView list, int newState) {
            BaseExploreFragment.this.onListScrollStateChanged(list, newState);
        }

        @Override
        public void onScrolled(RecyclerView list, int dx, int dy) {
            BaseExploreFragment.this.onListScrolled(list, dx, dy);
        }
    };

    /**
     * Maps a flat position to its group; NO_POSITION passes through instead of being unpacked.
     */
    public final int groupPositionOf(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return RecyclerView.NO_POSITION;
        }

        // The manager returns one packed long holding both group and child, and the group half is
        // unpacked here.
        long expandablePosition = expandableManager.getExpandablePosition(position);
        return RecyclerViewExpandableItemManager.getPackedPositionGroup(expandablePosition);
    }

    /**
     * Implemented by UserListFragment, which restarts the whole result pipeline for the given
     * keyword.
     */
    public abstract void search(String keyword);

    public abstract void onChildClicked(View parent, int group, int child);

    public void onListScrolled(RecyclerView list, int dx, int dy){

    }

    public void onListScrollStateChanged(RecyclerView list, int newState){

    }

    /**
     * Removing the suggestion group shifts every other group index down by one, so a full data-set
     * refresh is used, then expandAll reopens every group.
     */
    public final void clearSearchCard(){
        SearchExpandableAdapter adapter = this.adapter;
        if (adapter == null){
            return;
        }
        adapter.emptyItem.getItems().clear();
        adapter.items.remove(adapter.emptyItem);
        adapter.notifyDataSetChanged();
        adapter.expandableManager.expandAll();
    }



    /**
     * Only a non-empty list puts the suggestion group back, always at index 0, and the contains
     * check prevents a second copy; a null or empty list leaves the group where it was but with no
     * children. For example, ["a","b"] with no suggestion group present inserts it at index 0 with
     * two children.
     */
    public final void showSuggestions(List<String> keywords){
        SearchExpandableAdapter adapter = this.adapter;
        if (adapter == null){
            return;
        }
        adapter.emptyItem.getItems().clear();
        if (AppUtils.isCollectionNotEmpty(keywords)) {
            if (!adapter.items.contains(adapter.emptyItem)){
                adapter.items.add(0, adapter.emptyItem);
            }
            adapter.emptyItem.getItems().addAll(keywords);
        }
        adapter.notifyDataSetChanged();
        adapter.expandableManager.expandAll();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The host activity must be a BaseToolbarActivity, or this cast throws.
        activity = (BaseToolbarActivity) getActivity();
        // recyclerView was found in onCreateView, which runs before this callback.
        ActivityUtils.disableItemAnimator(recyclerView);

        // init expandable item manager and layout manager
        expandableManager = new RecyclerViewExpandableItemManager(null);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        // init adapter
        adapter = new SearchExpandableAdapter(activity, itemClickListener, expandableManager);
        // The RecyclerView gets the wrapped adapter, not the raw one, so its flat positions go
        // through expandableManager, which groupPositionOf relies on.
        RecyclerView.Adapter wrappedAdapter = expandableManager.createWrappedAdapter(adapter);
        recyclerView.setAdapter(wrappedAdapter);
        recyclerView.addOnScrollListener(scrollListener);
        // add spacing between groups
        recyclerView.addItemDecoration(new GroupSpacingDecoration(this), RecyclerView.NO_POSITION);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The dimension is reloaded on each configuration change so the side margins follow the
        // new resources; top and bottom padding are set to zero.
        int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
        recyclerView.setPadding(padding, 0, padding, 0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.layout_recyclerview, container, false);
        recyclerView = (RecyclerView) view.findViewById(com.syledor.tapatalkpro.activity.R.id.recyclerview);
        return view;
    }

}
