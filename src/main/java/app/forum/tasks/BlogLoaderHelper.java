/*
 * Keeps the application context and declares the callback through which loaded blog lists are
 * delivered.
 */
package app.forum.tasks;

import android.content.Context;

import com.syledor.tapatalkpro.bean.BlogListItem;

import java.util.List;

public class BlogLoaderHelper {
    public Context context;

    public interface BlogLoadCallback {
        void onBlogsLoaded(List<BlogListItem> blogs);
    }

    public BlogLoaderHelper(Context context) {
        this.context = context.getApplicationContext();
    }
}
