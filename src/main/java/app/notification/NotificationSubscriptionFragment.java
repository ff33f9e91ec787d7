/*
 * Shows the subscription page of the notifications screen and clears that page's system
 * notifications. When the activity is created it sets the tab key, builds an adapter for that key,
 * sets up the list, shows cached rows, attaches a paging scroll listener and then refreshes. Bus
 * events can mark everything read or redraw the current rows. CancelSubPushTask runs on a pool
 * thread: it reads the stored pushes of the "newtopic" and "sub" types, cancels the system
 * notifications each may have been posted under, and deletes each stored row.
 */
package app.notification;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.ExtraBundle;
import app.util.PriorityRunnable;

import com.melvodex.base.cache.dao.PushNotificationDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PushNotification;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class NotificationSubscriptionFragment extends NotificationFragment{
    public NotificationManager notificationManager;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tabType = "notification_subscription";
        // The adapter is built before the list is set up and filled from cache. The network
        // refresh comes last, after the cached rows are already on screen.
        adapter = new NotificationAdapter(activity, "notification_subscription",this, null, this);
        setupRecyclerView();
        loadCachedData();
        recyclerView.addOnScrollListener(new NotificationScrollListener(this,layoutManager));
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onEvent(ExtraBundle event) {
        super.onEvent(event);
        // Beyond the base handling, the mark-all-read event clears this page. The
        // recommendations-setting event only redraws existing rows and does not reload them.
        if("com.syledor.tapatalkpro.activity|mark_notification_allread".equals(event.getName())){
            event.getName();
            markAllRead();
        }else if("com.syledor.tapatalkpro.activity|recommendations_setting".equals(event.getName())){
            // The adapter is first assigned in onActivityCreated, so an event that arrives earlier
            // finds it null.
            if(null!=adapter){
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Holds the fragment only weakly, so a queued task does not keep a closed fragment alive. It
     * returns without work when the fragment or its activity is gone.
     */
    public static class CancelSubPushTask extends PriorityRunnable {
        public WeakReference<NotificationSubscriptionFragment> fragmentRef;
        public CancelSubPushTask(NotificationSubscriptionFragment fragment, int priority) {
            super(priority);
            this.fragmentRef=new WeakReference<NotificationSubscriptionFragment>(fragment);
        }

        @Override
        public void run() {
            super.run();
            if (fragmentRef.get()==null||fragmentRef.get().activity==null) return;
            PushNotificationDao pushDao = TkForumDaoCore.getPushNotificationDao();
            ArrayList<String> types = new ArrayList<String>();
            types.add("newtopic");
            types.add("sub");
            ArrayList<PushNotification>  mPushNotifications = (ArrayList<PushNotification>) pushDao.getSubPushDataByTypes(types);
            fragmentRef.get().notificationManager = (NotificationManager) fragmentRef.get().activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // A null result from the DAO means nothing is cancelled or deleted.
            if(mPushNotifications != null){
                for(int i = 0; i < mPushNotifications.size(); i++){
                    PushNotification push = mPushNotifications.get(i);
                    // Cancel every notification id this push may have been shown under
                    int threadId = (push.getForum_chat_id() + push.getDid() + push.getType()).hashCode();
                    fragmentRef.get().notificationManager.cancel(threadId);

                    // The four ids differ only in the middle fields: did, room type, did plus push
                    // id, and subfid. Each id is the hashCode of the concatenated string, so it
                    // only matches a notification posted with that same string. Cancelling an id
                    // that was never posted has no effect.
                    threadId = (push.getForum_chat_id() + push.getRoom_type() + push.getType()).hashCode();
                    fragmentRef.get().notificationManager.cancel(threadId);
                    threadId = (push.getForum_chat_id() + push.getDid() + push.getPushId() + push.getType()).hashCode();
                    fragmentRef.get().notificationManager.cancel(threadId);
                    threadId = (push.getForum_chat_id() + push.getSubfid() + push.getType()).hashCode();
                    fragmentRef.get().notificationManager.cancel(threadId);
                    // The row is deleted only after all four cancels, so a later run will not find
                    // it again.
                    pushDao.delSubPushDataById(push.getId());
                }
            }
        }
    }
}
