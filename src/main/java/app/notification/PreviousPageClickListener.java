/*
 * Moves the notification tabs back: it sets header index 0 and selects the "you" tab, the reverse
 * of NextPageClickListener's index 1 and subscription tab.
 */
package app.notification;

import android.view.View;

public class PreviousPageClickListener implements View.OnClickListener {

    public final NotificationTabFragment owner;

    public PreviousPageClickListener(NotificationTabFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.updateTabHeader(0);
        owner.selectYouTab();
    }
}
