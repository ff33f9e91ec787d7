/*
 * Click listener that clears the activity's isStarted flag. It then hands a FeedForumItem of type
 * "thread", built from the stored message text, to ViewGroupUtilsApi14.showError together with the
 * fragment's forum status.
 */
package app.notice.award;

import android.view.View;

import androidx.transition.ViewGroupUtilsApi14;

import app.feed.card.FeedForumItem;

public class ThreadLaunchClickListener implements View.OnClickListener {
    public final CharSequence message;
    public final ThreadFragment presenter;

    public ThreadLaunchClickListener(ThreadFragment threadFragment, int position, CharSequence charSequence) {
        this.presenter = threadFragment;
        this.message = charSequence;
    }

    @Override
    public void onClick(View view) {
        this.presenter.activity.isStarted = false;
        // The message is converted with toString, so it must not be null.
        ViewGroupUtilsApi14.showError(new FeedForumItem("thread", 257, this.message.toString()), this.presenter.activity, this.presenter.forumStatus);
    }
}
