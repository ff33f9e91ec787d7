/*
 * Rx subscriber for the result of a mark-read operation. On success it clears the forum's unread
 * PM count, sets state 0 on every PrivateMessage in the adapter and redraws the list. On failure
 * it shows the returned message as a toast if it is not empty.
 */
package app.pm.content;

import androidx.transition.ViewGroupUtilsApi14;

import app.pm.PmActionHelper;
import app.util.StringUtils;
import app.util.ToastUtils;

import com.syledor.tapatalkpro.bean.PrivateMessage;

import rx.Subscriber;

public class MarkReadSubscriber extends Subscriber {

  public final MessageListFragment owner;

  public MarkReadSubscriber(MessageListFragment owner) {
    this.owner = owner;
  }

  @Override
  public void onCompleted() {

  }

  @Override
  public void onError(Throwable e) {

  }

  @Override
  public void onNext(Object o) {
    PmActionHelper.OperationResult result = (PmActionHelper.OperationResult) o;

    if (result.success) {
      ViewGroupUtilsApi14.clearUnreadPmCount(owner.forumStatus);
      // The instanceof check skips adapter items of other types.
      for (Object object : owner.adapter.getItems()) {
        if (object instanceof PrivateMessage) {
          ((PrivateMessage) object).setMsgState(0);
        }
      }

      owner.adapter.notifyDataSetChanged();
    } else if (StringUtils.isNotEmpty(result.message)) {
      ToastUtils.showToast(result.message);
    }
  }
}
