/*
 * Plugs into Glide's RequestManagerRetriever so that the request managers it builds are the app's
 * GlideRequestManager.
 */
package app.request;

import android.content.Context;

import androidx.annotation.NonNull;

import app.GlideRequestManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;

/**
 * Glide's request manager factory: builds the app's GlideRequestManager for each Glide, lifecycle, node and context.
 */
public final class EngineFactory implements RequestManagerRetriever.RequestManagerFactory {
    @NonNull
    @Override
    public RequestManager build(@NonNull Glide loader, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode node, @NonNull Context context) {

        // The four Glide-supplied arguments are passed through unchanged and in the same order.
        return new GlideRequestManager(loader, lifecycle, node, context);
    }
}
