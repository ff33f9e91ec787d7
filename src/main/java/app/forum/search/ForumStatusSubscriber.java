/*
 * Waits for the forum status before showing member search in the group-messaging activity; onNext
 * stores the status first, while an error still shows member search, just without a status from
 * this load.
 */
package app.forum.search;

import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;
import com.melvodex.base.forum.ForumStatus;

import rx.Subscriber;

public class ForumStatusSubscriber extends Subscriber {
   public final GroupSelectMemberToMessageActivity owner;

   public ForumStatusSubscriber(GroupSelectMemberToMessageActivity owner) {
      this.owner = owner;
   }

   @Override
   public void onCompleted() {}

   @Override
   public void onError(Throwable e) {
      owner.showMemberSearch();
   }

   @Override
   public void onNext(Object o) {
      owner.forumStatus = ((ForumStatus) o);
      owner.showMemberSearch();
   }
}
