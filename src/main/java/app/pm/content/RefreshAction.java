/*
 * Rx callback run with the refreshed message list: it clears the forum's unread PM count and tells
 * the fragment's adapter to redraw.
 */
package app.pm.content;

import androidx.transition.ViewGroupUtilsApi14;

import java.util.List;

import rx.functions.Action1;

public class RefreshAction implements Action1 {

  public final MessageListFragment owner;

  public RefreshAction(MessageListFragment owner) {
    this.owner = owner;
  }

  @Override
  public void call(Object messages) {
    List list = (List) messages;
    ViewGroupUtilsApi14.clearUnreadPmCount(owner.forumStatus);
    owner.adapter.notifyDataSetChanged();
  }
}
