/*
 * Click handler that opens the URL held in a PostImageView's bbElement through
 * SubforumUtils.openUrl, using the Context captured at construction.
 */
package app.post.image;

import android.content.Context;
import android.view.View;

import app.util.SubforumUtils;

import kotlin.jvm.internal.Intrinsics;

public final class OpenImageListener implements View.OnClickListener {
    public final Context context;
    public final PostImageView postImageView;

    public OpenImageListener(Context context, PostImageView postImageView) {
        this.context = context;
        this.postImageView = postImageView;
    }

    public final void onClick(View view) {
        Context context = this.context;
        PostImageView postImageView = this.postImageView;
        // Both captured values are checked on each click and throw if null; the URL is read at
        // click time, so later bbElement changes are seen.
        Intrinsics.checkNotNullParameter(context, "$context");
        Intrinsics.checkNotNullParameter(postImageView, "this$0");
        SubforumUtils.openUrl(context, postImageView.bbElement.getValue());
    }
}
