/*
 * A click listener for a tag view. It starts ForumSearchActivity with the adapter's forum id and
 * the tag's display text as the search keyword.
 */
package app.blog.list;

import android.content.Intent;
import android.view.View;

import com.syledor.tapatalkpro.forum.search.ForumSearchActivity;
import com.syledor.tapatalkpro.ui.ThreadTagView;

/** A blog's tag: searches the blog's forum for it. */
public class TagClickListener implements View.OnClickListener {
    public final BlogDetailAdapter adapter;

    public TagClickListener(BlogDetailAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(adapter.activity, ForumSearchActivity.class);
        intent.putExtra("melvodex_forum_id", adapter.forumStatus.getId());
        // The clicked view must be a ThreadTagView, or this cast throws ClassCastException.
        intent.putExtra("search_keyword", ((ThreadTagView) view).getInterestTag().getTagDisplay());
        adapter.activity.startActivity(intent);
    }
}
