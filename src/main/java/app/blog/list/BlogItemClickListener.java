/*
 * Handles a tap on a blog card: it looks up the item at the bound position through the fragment's
 * adapter and, if it is a blog entry, records a search-log request and opens the blog. The list
 * adapter's click listener must be the BlogListFragment, which supplies the adapter, the forum
 * status and the activity.
 */
package app.blog.list;

import android.view.View;

import app.feed.card.FeedListAdapter;
import app.forum.tasks.BlogLogRequest;

import com.syledor.tapatalkpro.bean.BlogListItem;
import com.melvodex.base.analytics.MelvodexTracker;

public class BlogItemClickListener implements View.OnClickListener {

    private final BlogListAdapter adapter;
    /**
     * This position is captured at bind time and indexes both this adapter's view types and the
     * fragment adapter's items. A tap resolves correctly only while both lists hold the same items
     * in the same order.
     */
    private final int position;

    public BlogItemClickListener(BlogListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        BlogListAdapter.ItemClickListener listener = adapter.clickListener;
        if(listener != null){
            int itemViewType = adapter.getItemViewType(position);
            // This cast throws ClassCastException for any other ItemClickListener implementation;
            // a null listener makes the tap do nothing.
            BlogListFragment fragment = (BlogListFragment) listener;
            FeedListAdapter fragmentAdapter = fragment.adapter;
            if (fragmentAdapter != null) {
                Object item = fragmentAdapter.getItems().get(position);
                if (itemViewType == 0 && item instanceof BlogListItem) {
                    BlogListItem blog = (BlogListItem) item;
                    if (fragment.forumStatus.melvodexForum.getSiteType() == 3) {
                        MelvodexTracker.getInstance().logEvent2("Blog Home : Clicked Card");
                    }
                    if (blog != null) {
                        new BlogLogRequest(fragment.activity).loadSearchLog(blog, fragment.forumStatus.getForumId());
                        blog.openBlog(fragment.activity, fragment.forumStatus.melvodexForum, false);
                    }
                }
            }
        }
    }
}
