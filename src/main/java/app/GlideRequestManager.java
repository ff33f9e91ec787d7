/*
 * Makes typed requests from this manager come back as ImageRequestBuilder. Glide's as() is
 * overridden here, and asImage goes through asDrawable, which Glide builds on as().
 */
package app;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/** Glide's generated request manager (the app's GlideRequests), in the generator's plain style. */
public class GlideRequestManager extends RequestManager {
    public GlideRequestManager(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                               @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @NonNull
    public <ResourceType> ImageRequestBuilder<ResourceType> as(@NonNull Class<ResourceType> resourceClass) {
        return new ImageRequestBuilder<>(glide, this, resourceClass, context);
    }

    @NonNull
    public ImageRequestBuilder<Drawable> asImage() {
        // The cast holds because Glide's asDrawable calls the overridden as() with Drawable.class,
        // so the request it returns is already an ImageRequestBuilder.
        return (ImageRequestBuilder<Drawable>) asDrawable();
    }
}
