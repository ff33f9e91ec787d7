/*
 * Handles the follow button on a recommended-group card. It marks the button followed at once,
 * then follows the forum asynchronously and refreshes the adapter when the result is true; errors
 * and completion are ignored. Independently of that result, 500 ms later on the main thread it
 * removes the forum's card from the adapter's items, sets topAdShown back to true and refreshes
 * the list. Clicks on views that are not FollowButtons do nothing.
 */
package app.blog.list;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.forum.follow.FollowController;

import com.melvodex.base.model.MelvodexForum;
import com.melvodex.base.view.FollowButton;

import rx.Subscriber;

public class FollowClickListener implements View.OnClickListener {
    public final MelvodexForum forum;
    public final BlogDetailAdapter adapter;

    public FollowClickListener(BlogDetailAdapter blogDetailAdapter, MelvodexForum melvodexForum) {
        this.adapter = blogDetailAdapter;
        this.forum = melvodexForum;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof FollowButton) {
            ((FollowButton) view).setFollow(true);
            // The button is already shown as followed before this check, even when no forum is
            // attached.
            if (forum == null) return;
            FollowController followController = new FollowController(adapter.activity);
            forum.getSiteType();
            followController.followForumAsync(forum)
                    .compose(adapter.activity.bindToLifecycle())
                    .subscribe(new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object result) {
                            if ((boolean) result) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
            Handler handler = new Handler(Looper.getMainLooper());
            // The delay keeps the followed state visible for 500 ms before the card is removed
            // from the list.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.items.remove(forum);
                    adapter.topAdShown = true;
                    adapter.notifyDataSetChanged();
                }
            }, 500L);
        }
    }
}
