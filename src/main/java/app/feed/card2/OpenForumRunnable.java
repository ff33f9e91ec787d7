/*
 * Runnable that passes the stored post content to UserAgent.handlePostContent with the holder's
 * item view context cast to Activity. That context must be an Activity when run executes.
 */
package app.feed.card2;

import android.app.Activity;

import app.post.data.PostContentCopy;

import com.melvodex.base.util.UserAgent;

public class OpenForumRunnable implements Runnable {

    public final WelcomeMessageHolder holder;
    public final PostContentCopy forumData;

    public OpenForumRunnable(WelcomeMessageHolder holder, PostContentCopy forumData) {
        this.holder = holder;
        this.forumData = forumData;
    }

    @Override
    public void run() {
        UserAgent.handlePostContent((Activity)holder.itemView.getContext(), forumData);
    }
}
