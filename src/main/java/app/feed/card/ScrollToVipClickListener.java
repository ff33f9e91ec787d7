/*
 * Hides the activity's tip view, if present, and scrolls the feed to the row after the furthest
 * header-type item. Those items are the welcome row, the VIP ad, the recent-forum card and the
 * loader's forum list.
 */
package app.feed.card;

import android.view.View;
import android.widget.TextView;

import app.forum.follow.ActivityUtils;

public class ScrollToVipClickListener implements View.OnClickListener {
  public final FeedFragment fragment;

  public ScrollToVipClickListener(FeedFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    TextView tipView = fragment.activity.tipView;
    if (tipView != null) {
      tipView.setVisibility(View.GONE);
    }
    // indexOf gives -1 for absent items. If max returns the largest of these, a feed with none of
    // them scrolls to position 0.
    int vip = ActivityUtils.max(fragment.adapter.getItems().indexOf("item_welcome"),
        fragment.adapter.getItems().indexOf("item_vip_ads"),
        fragment.adapter.getItems().indexOf("feed_card_recent_forum"),
        fragment.adapter.getItems().indexOf(fragment.feedLoader.forumList));
    fragment.layoutManager.scrollToPositionWithOffset(vip + 1, 0);
  }
}
