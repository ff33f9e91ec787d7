/*
 * Moves the notification tabs forward: it sets header index 1 and selects the subscription tab,
 * mirroring PreviousPageClickListener's index 0.
 */
package app.notification;

import android.view.View;

public class NextPageClickListener implements View.OnClickListener {

    public final NotificationTabFragment owner;

    public NextPageClickListener(NotificationTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.updateTabHeader(1);
        owner.selectSubscriptionTab();
    }
}
