/*
 * Opens the blog category picker on top of the host activity, passing the adapter's category URL,
 * current category, forum id and selected position as extras. It is started without a request
 * code.
 */
package app.blog.list;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.activity.forum.BlogCategoryActivity;

public class CategoryClickListener implements View.OnClickListener {
    private final BlogListAdapter adapter;

    public CategoryClickListener(BlogListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(adapter.host, BlogCategoryActivity.class);
        intent.putExtra("category_url", adapter.categoryUrl);
        intent.putExtra("current_category", adapter.currentCategory);
        intent.putExtra("melvodex_forum_id", adapter.forumStatus.getId());
        intent.putExtra("select_position", adapter.selectPosition);
        adapter.host.startActivity(intent);
    }

}
