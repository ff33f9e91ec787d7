/*
 * Receives prefetched account info from ForumLoginManager and stores it on the flow's activity
 * when that activity is a SlidingMenuActivity. For any other activity the info is dropped.
 */
package app.login.connect;

import android.app.Activity;

import com.syledor.tapatalkpro.ics.slidingMenu.SlidingMenuActivity;
import com.syledor.tapatalkpro.ics.slidingMenu.login.PrefetchAccountInfo;

public class AccountInfoListener implements ForumLoginManager.AccountInfoListener {
  public final ForumLoginManager flow;

  public AccountInfoListener(ForumLoginManager flow) {
    this.flow = flow;
  }

  @Override public void onAccountInfo(PrefetchAccountInfo accountInfo) {
    if (flow.activity instanceof SlidingMenuActivity) {
      ((SlidingMenuActivity) flow.activity).prefetchAccountInfo = accountInfo;
    }
  }
}
