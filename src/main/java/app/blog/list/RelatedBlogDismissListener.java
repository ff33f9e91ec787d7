package app.blog.list;

import android.preference.PreferenceManager;
import android.view.View;

import app.cache2.PrefsUtil;

/**
 * The related blogs' more icon: hides the row, and keeps it hidden on this blog and, for a week,
 * on the forum's other blogs (BlogDetailAdapter.shouldShowRelatedBlogs reads both).
 */
public class RelatedBlogDismissListener implements View.OnClickListener {
    public final BlogDetailAdapter adapter;
    public final int position;

    public RelatedBlogDismissListener(BlogDetailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        String forumId = adapter.forumStatus.getForumId();
        // Without a current blog, only the forum-wide one-week time is stored.
        if (adapter.currentBlog != null) {
            PrefsUtil.appendDismissedBlogId(adapter.activity, forumId, adapter.currentBlog.forumName);
        }
        // Keyed by forum id; the one-week hiding is counted from this time.
        PreferenceManager.getDefaultSharedPreferences(adapter.activity).edit()
                .putLong("last_trigger_dismiss_related_blog_discussions_timemills_prefix-" + forumId, System.currentTimeMillis())
                .apply();
        adapter.getItems().remove("recommended_blogs_tag");
        adapter.notifyDataSetChanged();
    }
}
