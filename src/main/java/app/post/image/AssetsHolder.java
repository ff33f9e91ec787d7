/*
 * Hands out one shared AssetsHolder whose AssetManager comes from the first Context passed to
 * getInstance; once assets is set, later contexts are ignored.
 */
package app.post.image;

import android.content.Context;
import android.content.res.AssetManager;

public class AssetsHolder {
    public AssetManager assets;

    public static class Holder {
        public static AssetsHolder instance = new AssetsHolder();
    }

    public static AssetsHolder getInstance(Context context) {
        AssetsHolder assetsHolder = Holder.instance;
        if (assetsHolder.assets == null) {
            assetsHolder.assets = context.getAssets();
        }
        return assetsHolder;
    }
}
