/*
 * Picks the forum menu activity's root fragment once a ForumStatus is emitted, and shows the error
 * message and closes the screen when loading fails with a TkRxException.
 */
package app.forum.menu;

import android.widget.Toast;

import app.conversation.list.ConversationListFragment;
import app.forum.home2.NotificationFragment;
import app.forum.members.ForumDrawerFragment;

import com.syledor.tapatalkpro.activity.forum.ForumMenuActivity;
import com.melvodex.base.forum.ForumStatus;
import com.melvodex.base.util.TkRxException;

import rx.Subscriber;

public class ForumMenuSubscriber extends Subscriber<ForumStatus> {

    public final ForumMenuActivity activity;

    public ForumMenuSubscriber(ForumMenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCompleted() {

    }

    @Override
    public void onError(Throwable e) {
        // Only a TkRxException gets a toast and ends the activity; other errors are dropped. Any
        // exception from the toast or finish is also swallowed, so onError never throws.
        try {
            if (e instanceof TkRxException) {
                TkRxException exception = (TkRxException) e;
                Toast.makeText(activity, exception.getMsg(), Toast.LENGTH_SHORT).show();
                activity.finish();
            }
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onNext(ForumStatus forumStatus) {
        // The emitted ForumStatus is not read; each new fragment takes activity.forumStatus. For
        // example, pageType 13 builds a NotificationFragment, 666 a ForumDrawerFragment and 2333 a
        // ConversationListFragment.
        switch (activity.pageType) {
            case 13: {
                NotificationFragment fragment = new NotificationFragment();
                fragment.forumStatus = activity.forumStatus;
                activity.rootFragment = fragment;
                break;
            }
            case 666: {
                ForumDrawerFragment fragment = new ForumDrawerFragment();
                fragment.forumStatus = activity.forumStatus;
                activity.rootFragment = fragment;
                break;
            }
            case 2333: {
                ConversationListFragment fragment = new ConversationListFragment();
                fragment.forumStatus = activity.forumStatus;
                activity.rootFragment = fragment;
                break;
            }
        }
        // With any other pageType, rootFragment keeps its earlier value, so showFragment receives
        // whatever was set before, possibly null.
        activity.showFragment(activity.rootFragment);
    }
}
