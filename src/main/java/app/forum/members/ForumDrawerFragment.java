/*
 * Builds a pull-to-refresh list of the forum's online users in code and fills it from a
 * get_online_users call. loadUsers resets the paging state and gives OnlineUsersLoader a listener
 * that holds the activity and this fragment only weakly. It then runs the call through
 * MelvodexEngine. The static helpers showUsers and removeLoadingFooter update the fragment's list
 * and load-more flag from outside.
 */
package app.forum.members;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.forum.tasks.OnlineUsersLoader;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.model.UserBean;
import com.melvodex.base.network.engine.MelvodexEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The forum drawer's page of users online: a pull-to-refresh list of their names, paged by
 * pageSize, that OnlineUsersLoader fills through OnlineUsersListenerImpl.
 */
public class ForumDrawerFragment extends Fragment {
    public ForumStatus forumStatus;
    public SwipeRefreshLayout refreshLayout;
    /**
     * Created with the fragment, so the list can be given it before any data arrives.
     */
    public UserNameAdapter adapter = new UserNameAdapter();
    public List<UserBean> users = new ArrayList<>();
    /**
     * Pages count from 1, and every refresh returns to the first.
     */
    public int page = 1;
    public int pageSize = 20;
    public int pageOffset;
    public boolean noMoreData;
    public boolean loadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are built in code, with the RecyclerView as the refresh layout's only child.
        refreshLayout = new SwipeRefreshLayout(inflater.getContext());
        RecyclerView list = new RecyclerView(inflater.getContext());
        list.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        list.setAdapter(adapter);
        refreshLayout.addView(list);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUsers();
            }
        });
        // The spinner is turned on by hand because setRefreshing does not fire the refresh
        // listener, so the first load is also called directly.
        refreshLayout.setRefreshing(true);
        loadUsers();
        return refreshLayout;
    }

    /** Asks the forum for the first page of users online; OnlineUsersLoader shows it and stops the spinner. */
    public void loadUsers() {
        page = 1;
        noMoreData = false;
        OnlineUsersListenerImpl listener = new OnlineUsersListenerImpl();
        // Weak references let the fragment and activity be collected while the request is still
        // out.
        listener.activityRef = new WeakReference<Activity>(getActivity());
        listener.fragmentRef = new WeakReference<ForumDrawerFragment>(this);
        OnlineUsersLoader loader = new OnlineUsersLoader(getActivity(), forumStatus);
        loader.listener = listener;
        ArrayList<Object> params = new ArrayList<>();
        // Only forums with advanced online users are sent the page and the page size; the others
        // get an empty parameter list.
        if (forumStatus.isAdvancedOnlineUsers()) {
            params.add(page);
            params.add(pageSize);
        }
        new MelvodexEngine(loader, forumStatus, getActivity(), null).call("get_online_users", params);
    }

    public void refreshUsers() {
        // The adapter shares the fragment's list rather than a copy, so both see the same users.
        adapter.users = users;
        adapter.notifyDataSetChanged();
    }

    /** Ends a load-more: the list shows no loading row any more. */
    public static void removeLoadingFooter(ForumDrawerFragment fragment) {
        fragment.loadingMore = false;
    }

    public static void showUsers(ForumDrawerFragment fragment, List<UserBean> users) {
        fragment.users = users;
        fragment.refreshUsers();
    }

    /** Hands a loaded page to the drawer while the screen and the page still stand. */
    public static class OnlineUsersListenerImpl implements OnlineUsersLoader.OnlineUsersListener {
        public WeakReference<Activity> activityRef;
        public WeakReference<ForumDrawerFragment> fragmentRef;
        public boolean loadMore;
    }

    public static class UserNameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public List<UserBean> users = new ArrayList<>();

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // ViewHolder is abstract, hence the empty anonymous subclass around a plain TextView.
            return new RecyclerView.ViewHolder(new TextView(parent.getContext())) { };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(users.get(position).getForumUserDisplayNameOrUserName());
        }

        @Override
        public int getItemCount() {
            // Reads the shared list, so a swap of users shows only after notifyDataSetChanged.
            return users.size();
        }
    }
}
