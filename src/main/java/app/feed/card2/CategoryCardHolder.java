/*
 * A thin subclass of the group card holder that passes every argument through unchanged.
 */
package app.feed.card2;

import android.view.View;

import com.melvodex.base.forum.ForumStatus;

import java.util.List;

/**
 * The feed's "explore" card: a group card whose list holds interest categories.
 */
public class CategoryCardHolder extends GroupCardViewHolder {
    public CategoryCardHolder(View itemView, ForumStatus forumStatus, ForumClickCallback callback,
                              ItemClickCallback itemClickCallback, CardActionListener itemListener,
                              CardActionCallback cardActionCallback) {
        super(itemView, forumStatus, callback, itemClickCallback, itemListener, cardActionCallback);
    }

    public void setCategories(List categories) {
        // Binds using the forumStatus and adapter fields held by the superclass, so those fields
        // must be set first.
        bindData(categories, forumStatus, adapter);
    }
}
