package com.syledor.tapatalkpro.bean;

import java.io.Serializable;
import java.util.ArrayList;

/** One page of the notification list, with the unread count for the tab badge. */
public class Notification implements Serializable {
    /**
     * Starts empty, but the setter accepts any list, null included.
     */
    private ArrayList<NotificationData> notificationDatas = new ArrayList<>();
    /**
     * 0 until set.
     */
    private int totalBadgeNumber;
    private boolean containsTip;

    public ArrayList<NotificationData> getNotificationDatas() {
        return notificationDatas;
    }

    public void setNotificationDatas(ArrayList<NotificationData> notificationDatas) {
        this.notificationDatas = notificationDatas;
    }

    public int getTotalBadgeNumber() {
        return totalBadgeNumber;
    }

    public void setTotalBadgeNumber(int totalBadgeNumber) {
        this.totalBadgeNumber = totalBadgeNumber;
    }

    /** True when the page holds a Kin tip, so the wallet balance is refreshed. */
    public boolean isContainsTip() {
        return containsTip;
    }

    public void setContainsTip(boolean containsTip) {
        this.containsTip = containsTip;
    }
}
