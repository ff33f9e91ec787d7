/*
 * Shows a more-actions dialog for a blog card, titled with the blog's title. Picking a row shares
 * the blog through ForumLinkHelper with the forum id and CMS URL, and on site type 3 forums logs
 * the action first.
 */
package app.blog.list;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import app.forum.link.ForumLinkHelper;
import app.forum.ui.MoreActionAdapter;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.analytics.MelvodexTracker;

public class ShareClickListener implements View.OnClickListener {

    private final BlogListAdapter adapter;
    private final BlogListItem blog;

    public ShareClickListener(BlogListAdapter adapter, BlogListItem blogListItem) {
        this.adapter = adapter;
        this.blog = blogListItem;
    }

    @Override
    public void onClick(View v) {

        MoreActionAdapter mAdapter = new MoreActionAdapter(adapter.host, 5, null, "blog_list_frag");
        mAdapter.buildActions();


        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.host);
        // The which index is never checked, so every row in the built action list leads to the
        // same share call.
        builder.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (adapter.forumStatus.melvodexForum.getSiteType() == 3) {
                    MelvodexTracker.getInstance().logEventWithParam("Blog Home : Action", "ActionType", "share");
                }
                ForumLinkHelper.shareBlog(adapter.host,
                        blog,
                        adapter.forumStatus.getForumId(),
                        adapter.forumStatus.melvodexForum.getCms_url(),
                        true);

            }
        });
        builder.setTitle(blog.getBlogTitle());
        builder.create().show();

    }
}
