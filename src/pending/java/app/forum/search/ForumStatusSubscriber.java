package app.forum.search;

import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity.ActivityHolder;
import com.melvodex.base.forum.ForumStatus;

import rx.Subscriber;

/**
 * Stores the loaded forum status on the outer activity and shows member search. On error, member
 * search is shown anyway, without a status.
 */
public class ForumStatusSubscriber extends Subscriber {
   public final ActivityHolder owner;

   public ForumStatusSubscriber(ActivityHolder owner) {
      this.owner = owner;
   }

   @Override
   public void onCompleted() {}

   @Override
   public void onError(Throwable e) {
      owner.outer.showMemberSearch();
   }

   @Override
   public void onNext(Object o) {
      owner.outer.forumStatus = ((ForumStatus) o);
      owner.outer.showMemberSearch();
   }
}
