package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.avatar.OkHttpUrlLoader;
import app.avatar.ProgressInterceptor;
import app.image2.ImageModel;
import app.network.request.HttpClients;
import app.request.EngineFactory;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.io.InputStream;
import java.util.Collections;
import java.util.Set;

/**
 * Glide's generated app module, in the generator's plain style: Glide.with hands out the app's
 * GlideRequestManager (built by EngineFactory), as the casts of its callers expect, and the app's
 * images (ImageModel) are fetched by ImageFetcher, their download's progress told to ProgressInterceptor's listeners.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // GlideModules declared in the manifest are not read; only this module's registrations
        // apply.
        return false;
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // replace drops any other loader for ImageModel to InputStream. As a network interceptor,
        // ProgressInterceptor sees the bytes as they come off the network.
        registry.replace(ImageModel.class, InputStream.class, new OkHttpUrlLoader.OkHttpLoaderFactory(
                HttpClients.newBuilder().addNetworkInterceptor(new ProgressInterceptor()).build()));
    }

    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        // No library module is excluded.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every RequestManager that Glide creates comes from this factory; Glide.with's callers
        // rely on that when they cast.
        return new EngineFactory();
    }
}
