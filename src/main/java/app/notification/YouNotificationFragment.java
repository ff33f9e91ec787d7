/*
 * Shows the personal notifications tab and clears matching system notifications. onActivityCreated
 * sets the tab type, builds the adapter, shows cached rows, adds paging on scroll and then
 * refreshes. It may also open an email dialog when the intent carries a flag. A broadcast event
 * marks everything read. CancelNotificationsTask, run with a priority, cancels posted
 * notifications of six personal types and deletes their stored push rows.
 */
package app.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.util.ExtraBundle;
import app.util.PriorityRunnable;

import app.forum.ui.EmailDialogs;
import app.status.UserSession;

import com.melvodex.base.cache.dao.PushNotificationDao;
import com.melvodex.base.cache.dao.TkForumDaoCore;
import com.melvodex.base.cache.dao.entity.PushNotification;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class YouNotificationFragment extends NotificationFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // 1. init tabs type
        tabType = "notification_you";

        // 2. create adapter & set layout manager
        adapter = new NotificationAdapter(activity, tabType, YouNotificationFragment.this, null, YouNotificationFragment.this);
        // Order matters: tabType is set before the adapter that takes it as an argument, and the
        // adapter exists before the recycler view is set up and data is loaded.
        setupRecyclerView();

        // 3. load cached data
        loadCachedData();

        recyclerView.addOnScrollListener(new NotificationScrollListener(
                YouNotificationFragment.this, layoutManager));

        // 4. refresh data
        refreshData();

        // The extra defaults to false, so a dialog appears only when the launching intent asks for
        // one. A signed-out user gets the confirm-email dialog and a signed-in user the activation
        // dialog.
        if (activity.getIntent().getBooleanExtra("show_confirm_email_dialog", false)) {
            if (!UserSession.getInstance().isLoggedIn()) {
                EmailDialogs.showConfirmEmailDialog(activity, null);
            } else {
                EmailDialogs.createActivationDialog(activity).show();
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onEvent(ExtraBundle event) {
        super.onEvent(event);
        // Any other event name is handled only by the superclass.
        if ("com.syledor.tapatalkpro.activity|mark_notification_allread".equals(event.getName())) {
            event.getName();
            markAllRead();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public static class CancelNotificationsTask extends PriorityRunnable {

        /**
         * Held weakly so a queued task does not keep a finished activity alive; run quits if the
         * reference has been cleared.
         */
        public WeakReference<Activity> activityRef;

        public CancelNotificationsTask(Activity activity, int priority) {
            super(priority);
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void run() {
            super.run();
            if (activityRef.get() == null) {
                return;
            }
            // Any exception ends the loop with nothing reported, leaving later rows neither
            // cancelled nor deleted.
            try {
                ArrayList<PushNotification> subpushList;
                PushNotificationDao pushNotificationDao = TkForumDaoCore.getPushNotificationDao();
                ArrayList<String> type = new ArrayList<>();
                type.add("like");
                type.add("thank");
                type.add("tag");
                type.add("quote");
                type.add("follow");
                type.add("new_user");
                // The result is cast to ArrayList, and a null list skips the loop.
                subpushList = (ArrayList<PushNotification>) pushNotificationDao.getSubPushDataByTypes(type);
                if (null != subpushList) {
                    int count = subpushList.size();
                    for (int i = 0; i < count; i++) {
                        PushNotification pushNotification = subpushList.get(i);
                        NotificationManager manager = (NotificationManager) activityRef.get().getSystemService(Context.NOTIFICATION_SERVICE);
                        // Three candidate ids are cancelled per row. Each is the hashCode of the
                        // fields shown concatenated: chat id with did, with room type, or with did
                        // plus push id, always ending with the type. Cancelling an id with nothing
                        // posted does nothing.
                        manager.cancel((pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getType()).hashCode());
                        manager.cancel((pushNotification.getForum_chat_id() + pushNotification.getRoom_type() + pushNotification.getType()).hashCode());
                        manager.cancel((pushNotification.getForum_chat_id() + pushNotification.getDid() + pushNotification.getPushId() + pushNotification.getType()).hashCode());
                        // The stored row is deleted only after its cancellations, so a failure
                        // part-way through a row leaves that row in the database.
                        pushNotificationDao.delSubPushDataById(pushNotification.getId());
                    }
                }
            } catch (Exception ignored) {}
        }
    }

}
