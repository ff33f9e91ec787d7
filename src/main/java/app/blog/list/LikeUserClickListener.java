/*
 * Click listener that BlogDetailAdapter attaches to each like-user row.
 */
package app.blog.list;

import android.view.View;

public class LikeUserClickListener implements View.OnClickListener {

    public LikeUserClickListener(BlogDetailAdapter blogDetailAdapter) {
    }

    @Override
    public void onClick(View view) {

    }
}
