/*
 * Bridges a forum-status load to the search activity: each emitted ForumStatus is stored on the
 * activity before setupTabs runs, so the tabs are built with that status.
 */
package app.forum.search;

import android.widget.Toast;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import rx.Subscriber;

public class ForumSearchSubscriber extends Subscriber {
   public final ForumSearchActivity activity;

   public ForumSearchSubscriber(ForumSearchActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCompleted() {}

   @Override
   public void onError(Throwable e) {
      try {
         // Only TkRxException errors show their message and close the screen; any other error
         // leaves the activity open, and exceptions thrown while doing this are swallowed.
         if (e instanceof TkRxException) {
            TkRxException error = (TkRxException) e;
            Toast.makeText(activity, error.getMsg(), Toast.LENGTH_SHORT).show();
            activity.finish();
         }
      } catch (Exception f) {}
   }

   @Override
   public void onNext(Object o) {
      activity.forumStatus = (ForumStatus) o;
      activity.setupTabs();
   }
}
