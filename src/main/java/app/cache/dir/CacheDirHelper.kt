/*
 * Resolves named subdirectories of the app's cache directory, creating them when asked.
 */
package app.cache.dir

import android.content.Context
import java.io.File

public object CacheDirHelper {

    /**
     * 根据目录名创建缓存目录
     */
    public fun createCacheSubdir(
        context: Context,
        dirName: String,
        doCreate: Boolean = true
    ): File {
        val parent = context.cacheDir.absolutePath
            .plus(File.separator)
            .plus(dirName)
        val dir = File(parent)
        // mkdir creates only the last level, so a nested dirName whose parents are missing stays
        // absent. The File is returned either way.
        if (!dir.exists() && doCreate) {
            dir.mkdir()
        }
        return dir
    }

    /**
     * 获取缓存目录
     */
    public fun getCacheSubdir(context: Context, dirName: String): File {
        // This creates the directory when it is missing, just like createCacheSubdir.
        return createCacheSubdir(context, dirName)
    }

}
