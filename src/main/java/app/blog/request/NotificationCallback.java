/*
 * Parses the notification page from the reply's data object and pushes its entries into the
 * NotificationFragment, reached through the initiator's panelListener. A parse failure or a null
 * result becomes an empty Notification, so the UI update still runs and the refresh indicator is
 * stopped.
 */
package app.blog.request;

import android.view.View;

import androidx.transition.ViewGroupUtilsApi14;

import app.account.HttpRequestHelper;
import app.forum.cache.AppUtils;
import app.forum.home2.NotificationFragment;
import app.forum.home2.NotificationSearchCallback;

import com.syledor.tapatalkpro.bean.Notification;

import org.json.JSONObject;

public class NotificationCallback extends HttpRequestHelper.JsonCallback {

    public final ForumInitiator initiator;
    public final String forumId;

    public NotificationCallback(ForumInitiator initiator, String forumId) {
        this.initiator = initiator;
        this.forumId = forumId;
    }

    @Override
    public void onSuccess(Object data) {
        Notification notification;
        try {
            // A reply that is not a JSONObject throws ClassCastException here and ends up as an
            // empty notification in the catch.
            JSONObject dataJson = ((JSONObject) data).optJSONObject("data");
            notification = ViewGroupUtilsApi14.parseNotificationPage(initiator.context, dataJson);
            if (notification == null) {
                notification = new Notification();
            }
        } catch (Exception e) {
            e.printStackTrace();
            notification = new Notification();
        }
        ForumInitiator.PanelListener panelListener = initiator.panelListener;
        if (panelListener != null) {
            // The cast requires panelListener to be a NotificationSearchCallback.
            NotificationFragment fragment = ((NotificationSearchCallback) panelListener).fragment;
            // With no entries, the forum_notification section is hidden and the old list is left
            // in place; otherwise the whole list is replaced.
            if (AppUtils.isEmpty(notification.getNotificationDatas())) {
                fragment.adapter.hideSection("forum_notification");
            } else {
                fragment.contentView.setVisibility(View.VISIBLE);
                fragment.adapter.getDataList().clear();
                fragment.adapter.getDataList().addAll(notification.getNotificationDatas());
            }
            fragment.adapter.notifyDataSetChanged();
            fragment.swipeRefreshLayout.setRefreshing(false);
        }
    }
}
