/*
 * Opens the adapter's forum from forumStatus when a recommended-group card is tapped, using
 * FLAG_ACTIVITY_CLEAR_TOP and passing 1201 as defaultClick.
 */
package app.blog.list;

import android.content.Intent;
import android.view.View;

import app.notice.award.ForumIntentBuilder;

public class ForumOpenClickListener implements View.OnClickListener {

    public final BlogDetailAdapter adapter;

    public ForumOpenClickListener(BlogDetailAdapter blogDetailAdapter) {
        this.adapter = blogDetailAdapter;
    }

    @Override
    public void onClick(View view) {
        ForumIntentBuilder builder = new ForumIntentBuilder(adapter.activity, adapter.forumStatus.melvodexForum);
        builder.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP;
        builder.defaultClick = 1201;
        builder.start();
    }
}
