/*
 * Rx mapping step that marks a private message as read locally by setting its state to 0, then
 * maps it to the fragment's getMessage result for the same message and box ids.
 */
package app.pm.content;

import com.syledor.tapatalkpro.bean.PrivateMessage;

import rx.functions.Func1;

public class MarkReadFunc implements Func1 {

  public final MessageListFragment owner;

  public MarkReadFunc(MessageListFragment owner) {
    this.owner = owner;
  }

  @Override
  public Object call(Object o) {
    PrivateMessage message = (PrivateMessage) o;
    message.setMsgState(0);
    return owner.messageActions.getMessage(message.getMsgId(), message.getBoxId());
  }
}
