package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import app.request.EngineFactory;

import com.bumptech.glide.manager.RequestManagerRetriever;

import java.util.Collections;
import java.util.Set;

/**
 * Glide's generated app module, in the generator's plain style: Glide.with hands out the app's
 * GlideRequestManager (built by EngineFactory), as the casts of its callers expect.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }

    @Override
    @NonNull
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new EngineFactory();
    }
}
