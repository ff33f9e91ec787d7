package app;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/** Glide's generated request builder (the app's GlideRequest), in the generator's plain style. */
public class ImageRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> {
    ImageRequestBuilder(@NonNull Glide glide, @NonNull RequestManager requestManager,
                        @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /** The request as it stands, for the options that follow. */
    @NonNull
    public ImageRequestBuilder<TranscodeType> options() {
        return this;
    }
}
