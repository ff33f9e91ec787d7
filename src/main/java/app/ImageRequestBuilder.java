/*
 * Narrows the return type of the Glide options the app chains, so a chain started from
 * GlideRequestManager stays an ImageRequestBuilder. Each override calls Glide's own option and
 * casts the result; Glide's option methods return the builder they were called on, so the cast
 * holds.
 */
package app;

import com.bumptech.glide.Priority;
import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/** Glide's generated request builder (the app's GlideRequest), in the generator's plain style. */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    /**
     * Package-private: builders are made by GlideRequestManager.as, which passes the manager
     * itself as requestManager.
     */
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /** The request as it stands, for the options that follow. */
    @NonNull
    public ImageRequestBuilder<TranscodeType> options() {
        return this;
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> placeholder(int resourceId) {
        return (ImageRequestBuilder<TranscodeType>) super.placeholder(resourceId);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (ImageRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @Override
    public ImageRequestBuilder<TranscodeType> centerCrop() {
        return (ImageRequestBuilder<TranscodeType>) super.centerCrop();
    }
}
