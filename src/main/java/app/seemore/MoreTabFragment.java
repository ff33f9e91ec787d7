/*
 * Shows the forum's customization tabs in a vertical list, with a tip row first and a
 * confirm-button row last, and with move handles hidden. onCreateView inflates the layout and
 * finds the RecyclerView, and onActivityCreated runs afterwards to build and fill the adapter.
 * onConfigurationChanged resets the horizontal padding. The tabs field is read in
 * onActivityCreated but is assigned by none of these methods, so the creator must set it before
 * then.
 */
package app.seemore;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import app.account.entry.NavigationTabState;
import app.zalvitor.ZalviTorAdapter;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.forum.tab.CustomizationTabBean;
import com.melvodex.iap.R;

import java.util.ArrayList;

@Deprecated
public class MoreTabFragment extends NavigationTabState {

    public SlidingMenuActivity activity;
    public RecyclerView recyclerView;
    public CustomizeLinearLayoutManager layoutManager;
    public ZalviTorAdapter adapter;
    public ArrayList<CustomizationTabBean> tabs;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This cast requires the host to be a SlidingMenuActivity; any other host throws
        // ClassCastException.
        activity = (SlidingMenuActivity) super.getActivity();

        layoutManager = new CustomizeLinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ZalviTorAdapter(activity);
        adapter.showMoveHandles = false;
        ForumStatus forumStatus = activity.forumStatus;
        // Without a forum status, the adapter's forumId keeps its default value.
        if (forumStatus != null)
            adapter.forumId = forumStatus.getForumId();

        recyclerView.setAdapter(adapter);
        adapter.addTabs(tabs);

        // The string marker rows are added after addTabs, so the tip lands at index 0 and the
        // button after the last tab. A single notifyDataSetChanged then redraws all three changes.
        adapter.getItems().add(0, "tip_message");
        adapter.getItems().add("confirm_button");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (null != recyclerView) {
            // The padding dimension is re-read on each configuration change, so it follows the new
            // configuration's resources. Vertical padding is set to zero.
            int padding = (int) getResources().getDimension(R.dimen.activity_lone_horizontal_margin);
            recyclerView.setPadding(padding, 0, padding, 0);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(com.syledor.tapatalkpro.activity.R.layout.home_moretab_layout, container, false);
        recyclerView= view.findViewById(com.syledor.tapatalkpro.activity.R.id.home_moretab_recyclerview);
        return view;
    }

}
