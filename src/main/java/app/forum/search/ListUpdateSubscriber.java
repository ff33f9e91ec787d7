/*
 * Delivers the filtered user list from a member search to the fragment's adapter; an error passes
 * null instead of a list, so updateAdapterUsers is called on both paths.
 */
package app.forum.search;

import java.util.List;

import rx.Subscriber;

public class ListUpdateSubscriber extends Subscriber {
   public final ConversationUserFragment target;

   public ListUpdateSubscriber(ConversationUserFragment target) {
      this.target = target;
   }

   @Override
   public void onCompleted() {}

   @Override
   public void onError(Throwable e) {
      ConversationUserFragment.updateAdapterUsers(target, null);
   }

   @Override
   public void onNext(Object o) {
      List list = (List) o;
      ConversationUserFragment.updateAdapterUsers(target, list);
   }
}
