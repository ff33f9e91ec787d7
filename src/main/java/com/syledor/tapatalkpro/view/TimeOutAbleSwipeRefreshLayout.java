/*
 * A swipe-refresh layout that can end its own refreshing state after a delay. When
 * setRefreshing(true) is called with timeoutEnabled set and a Timer assigned, a TimeoutTask is
 * scheduled. When that task fires on the timer's thread, it posts message 0 to a TimeoutHandler
 * bound to the main looper, which calls setRefreshing(false) on the UI thread. The task and the
 * handler both hold the layout only weakly.
 */
package com.syledor.tapatalkpro.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class TimeOutAbleSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * This class never assigns timeoutEnabled or timer itself; both must be set by the caller
     * before setRefreshing(true) will schedule a timeout.
     */
    public boolean timeoutEnabled;
    public long timeoutMillis = 10000;
    public Timer timer;

    public TimeOutAbleSwipeRefreshLayout(Context context, AttributeSet attrs) {

        super(context, attrs);
    }

    public void setRefreshing(boolean refreshing) {

        super.setRefreshing(refreshing);
        if (refreshing && timeoutEnabled && null != timer) {//If enable set timeout to refresh layout ,set timeout here
            // Every true call schedules another task and earlier ones are not cancelled, so each
            // fires on its own schedule. For example, with the default 10000 ms, a refresh started
            // at 0 s ends at 10 s.
            timer.schedule(new TimeoutTask(this), timeoutMillis);
        }
    }

    public void setRefreshingTimeOut(long timeoutMills) {

        this.timeoutMillis = timeoutMills;
    }

    public static class TimeoutHandler extends Handler {

        public WeakReference<TimeOutAbleSwipeRefreshLayout> layoutRef;

        public TimeoutHandler(Looper looper, TimeOutAbleSwipeRefreshLayout layout) {

            super(looper);
            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            // Exceptions thrown while stopping the refresh are printed and not rethrown.
            try {
                if (null == layoutRef || null == layoutRef.get()) {
                    return;
                }
                int what = msg.what;
                switch (what) {
                    case 0:
                        // Passing false never schedules another task, so handling this message
                        // ends the chain.
                        layoutRef.get().setRefreshing(false);
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class TimeoutTask extends TimerTask {

        public WeakReference<TimeOutAbleSwipeRefreshLayout> layoutRef;

        public TimeoutTask(TimeOutAbleSwipeRefreshLayout layout) {

            layoutRef = new WeakReference<>(layout);
        }

        @Override
        public void run() {

            if (null != layoutRef && null != layoutRef.get()) {
                // A fresh handler on the main looper is made for each firing, so setRefreshing
                // runs on the UI thread rather than the timer's thread.
                TimeoutHandler timeoutHandler =
                        new TimeoutHandler(Looper.getMainLooper(), layoutRef.get());
                timeoutHandler.sendEmptyMessage(0);
            }
        }
    }
}
