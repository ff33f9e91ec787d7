/*
 * Rx filter predicate that passes only PrivateMessage items in state 1, the unread state; any
 * other object gives false.
 */
package app.pm.content;

import com.syledor.tapatalkpro.bean.PrivateMessage;

import rx.functions.Func1;

public class UnreadFilter implements Func1 {
  public UnreadFilter(MessageListFragment owner) {
  }

  @Override
  public Object call(Object o) {
    return o instanceof PrivateMessage ? ((PrivateMessage) o).getMsgState() == 1 : false;
  }
}
