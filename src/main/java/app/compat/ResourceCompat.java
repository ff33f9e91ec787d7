package app.compat;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ResourceCompat {
    private ResourceCompat() {
    }

    /** The colour of a resource id, themed by the given context. */
    public static int getColor(Context context, int colorRes) {
        // ContextCompat applies the context's theme where the API level supports it.
        return ContextCompat.getColor(context, colorRes);
    }
}
