package app.request;

import android.content.Context;

import androidx.annotation.NonNull;

import app.image.AppRequestScope;
import app.request.manager.EngineProvider;
import app.request.manager.ScopeLifecycle;
import app.request.manager.ScopeNode;

/**
 * Builds an AppRequestScope for each loader, lifecycle, node and context it receives.
 */
public final class EngineFactory implements EngineProvider.Factory {
    @NonNull
    @Override
    public RequestScope create(@NonNull ImageLoader loader, @NonNull ScopeLifecycle lifecycle, @NonNull ScopeNode node, @NonNull Context context) {

        return new AppRequestScope(loader, lifecycle, node, context);
    }
}
