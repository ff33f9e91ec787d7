/*
 * Reacts to each text change of the member-search box: it toggles the clear button, stores the
 * text on the member fragment and reloads that fragment's list. An empty query rebuilds the list
 * from the fragment's origin data on an io thread; a non-empty one clears the adapter and runs a
 * user search, keeping its subscription so the next change can cancel it. Both chains deliver on
 * the main thread and are bound to the fragment lifecycle.
 */
package app.forum.search;

import android.view.View;

import com.syledor.tapatalkpro.forum.search.GroupSelectMemberToMessageActivity;

import app.pm.RecipientListCallback;
import app.pm.SearchUserAction;
import app.util.StringUtils;
import rx.Emitter;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchQueryObserver extends Subscriber {
   public final GroupSelectMemberToMessageActivity activity;

   public SearchQueryObserver(GroupSelectMemberToMessageActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onCompleted() {}

   @Override
   public void onError(Throwable e) {}

   @Override
   public void onNext(Object o) {
      CharSequence text = (CharSequence) o;
      if (text.length() > 0)
         activity.clearButton.setVisibility(View.VISIBLE);
      else
         activity.clearButton.setVisibility(View.GONE);
      ConversationUserFragment ctr = activity.memberFragment;
      ctr.forumUsername = text.toString();
      // Nothing is reloaded until the fragment has both its helper and its adapter, though the
      // query text is still stored on it.
      if (ctr.helper != null && ctr.adapter != null) {
         // Cancels the previous search so a slower earlier result cannot overwrite the list for
         // the current text.
         if (ctr.subscription != null && !ctr.subscription.isUnsubscribed())
            ctr.subscription.unsubscribe();
         String key = ctr.forumUsername;
         if (StringUtils.isEmptyString(key)) {
            Observable.just(ctr.origin)
                    .map(new FollowingListFunc(ctr))
                    .map(new ExcludeExistingUsers(ctr))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ctr.bindToLifecycle())
                    .subscribe(new AdapterUpdateSubscriber(ctr));
         } else {
            ctr.adapter.getItems().clear();
            ctr.adapter.notifyDataSetChanged();
            RecipientListCallback caller = ctr.helper;
            SearchUserAction action = new SearchUserAction(caller, key, 1, 100);
            ctr.subscription = Observable.create(action, Emitter.BackpressureMode.BUFFER).map(new ExcludeExistingUsersChecked(ctr))
                    .flatMap(new UserFollowMapper(ctr))
                    .map(new AddUserIfAbsentFunc(ctr, key))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(ctr.bindToLifecycle())
                    .subscribe(new ListUpdateSubscriber(ctr));
         }
      }
   }
}
