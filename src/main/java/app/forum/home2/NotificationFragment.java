/*
 * onCreateView only finds the refresh layout and the recycler view. onActivityCreated, which needs
 * the host activity, builds the adapter, wires the pull to refresh, shows a full-screen loading
 * row and starts the first load. Each load builds a url carrying the forum id, plus a
 * ForumInitiator tied back to this fragment through NotificationSearchCallback. OkTkAjaxAction
 * sends the request, and NotificationCallback receives the reply. A tap on a NotificationData row
 * goes to NotificationClickHandler.
 */
package app.forum.home2;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.base.BaseFragment2;
import app.blog.request.ForumInitiator;
import app.blog.request.NotificationCallback;
import app.forum.cache.AppUtils;
import app.notification.NotificationAdapter;
import app.notification.NotificationClickHandler;
import app.notification.NotificationItemListener;
import app.toolbar.BaseToolbarActivity;

import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.network.action.OkTkAjaxAction;
import com.syledor.tapatalkpro.activity.R;
import com.syledor.tapatalkpro.bean.NotificationData;
import com.syledor.tapatalkpro.ui.HideableToolbar.MultiSwipeRefreshLayout;
import com.syledor.tapatalkpro.util.CustomizeLinearLayoutManager;

/**
 * One forum's notifications, the forum menu's page 13: the user's notification list for this
 * forum, filled by NotificationCallback; a pull reloads it and a tap opens the notification.
 */
public class NotificationFragment extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener,
        NotificationItemListener {

    /**
     * Never assigned in this class. The creator has to set it before onActivityCreated, because
     * the adapter, the request url and the tap handling all read it.
     */
    public ForumStatus forumStatus;
    public NotificationAdapter adapter;
    public RecyclerView contentView;
    public MultiSwipeRefreshLayout swipeRefreshLayout;
    /**
     * The host is cast to BaseToolbarActivity in onActivityCreated, so a host of any other type
     * throws ClassCastException there.
     */
    public BaseToolbarActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.notificationtab_layout, container, false);
        swipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        contentView = view.findViewById(R.id.notification_recyclerview);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (BaseToolbarActivity) getActivity();
        adapter = new NotificationAdapter(activity, "forum_notification", null, forumStatus, this);
        contentView.setLayoutManager(new CustomizeLinearLayoutManager(activity));
        contentView.setAdapter(adapter);
        swipeRefreshLayout.setColorSchemeResources(AppUtils.getRefreshColors());
        swipeRefreshLayout.setOnRefreshListener(this);
        // Added before the first request goes out, so the empty list shows that it is loading.
        adapter.addFullScreenLoading();
        loadNotifications();
    }

    /** Asks for the user's notifications of this forum; NotificationCallback shows the answer. */
    public void loadNotifications() {
        // The forum id is appended with '&' to the url that buildUrl returns, as one more query
        // parameter.
        String url = AppUtils.buildUrl(activity, "https://api.forum-host.example/api/notification/me/list")
                + "&fid=" + forumStatus.getForumId();
        // Every load makes a new initiator and a new callback. NotificationSearchCallback only
        // carries this fragment to them.
        ForumInitiator initiator = new ForumInitiator(activity, new NotificationSearchCallback(this));
        new OkTkAjaxAction(activity).getObject(url, new NotificationCallback(initiator, forumStatus.getForumId()));
    }

    @Override
    public void onRefresh() {
        // A pull sends the same request again; the whole list is asked for anew, with no paging.
        loadNotifications();
    }

    @Override
    public void onItemClicked(int position) {
        // Positions index the adapter's own item list, which may hold other rows, such as the
        // loading row. Only NotificationData rows respond to a tap.
        Object item = adapter.getItems().get(position);
        if (item instanceof NotificationData) {
            // As the account's notification tab does: the row's forum is this one, and the handler knows the list.
            ((NotificationData) item).setMelvodexForum(forumStatus.melvodexForum);
            NotificationClickHandler handler = new NotificationClickHandler(activity);
            handler.adapter = adapter;
            handler.onNotificationClick((NotificationData) item);
        }
    }

    /**
     * Swiping, moving and removing rows do nothing on this screen.
     */
    @Override
    public void onItemSwiped(int position) {}

    @Override
    public void onItemMoved(int oldPosition, int newPosition) {}

    @Override
    public void onItemRemoved(int position) {}
}
