package app.feed.card2;

import app.post.data.PostContentCopy;

/**
 * Runs shortly after the welcome message's views are built, to lay the card out again once they
 * have their sizes.
 */
public class WelcomeMessageRefresh implements Runnable {
    public final WelcomeMessageHolder holder;
    public final PostContentCopy data;

    public WelcomeMessageRefresh(WelcomeMessageHolder holder, PostContentCopy data) {
        this.holder = holder;
        this.data = data;
    }

    @Override
    public void run() {
        // requestLayout only schedules a pass; the container is measured again on a later frame,
        // not during this call.
        holder.container.requestLayout();
    }
}
