/*
 * Log calls tagged with the caller's class, plus thin pass-throughs to AndroidX cursor,
 * content-resolver and drawable helpers. Each short name forwards to its longer twin or directly
 * to the library call.
 */
package app.selmemex.subjectdata.constants

import android.content.ContentResolver
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.Log
import androidx.core.content.ContentResolverCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.os.CancellationSignal
import androidx.room.util.CursorUtil

/**
 * The SDK's log calls, tagged with the caller's class, with the cursor, query and drawable
 * helpers that its callers reach through the same name.
 */
object PLLogger {

    @JvmStatic
    fun d(caller: Any?, message: String?) = debug(caller, message)

    @JvmStatic
    fun debug(caller: Any?, message: String?) {
        // A null message is logged as the text "null" rather than failing.
        Log.d(tag(caller), message.toString())
    }

    @JvmStatic
    fun e(caller: Any?, message: String?) = error(caller, message)

    @JvmStatic
    fun error(caller: Any?, message: String?) {
        Log.e(tag(caller), message.toString())
    }

    @JvmStatic
    fun getColumnIndex(cursor: Cursor, name: String): Int = CursorUtil.getColumnIndex(cursor, name)

    @JvmStatic
    fun columnIndexOf(cursor: Cursor, name: String): Int = CursorUtil.getColumnIndexOrThrow(cursor, name)

    @JvmStatic
    fun query(
        resolver: ContentResolver, uri: Uri, projection: Array<String>?, selection: String?,
        selectionArgs: Array<String>?, sortOrder: String?, cancellationSignal: CancellationSignal?
    ): Cursor? = ContentResolverCompat.query(resolver, uri, projection, selection, selectionArgs, sortOrder, cancellationSignal)

    /**
     * The wrapped drawable should be used in place of the original for tinting through
     * DrawableCompat.
     */
    @JvmStatic
    fun wrap(drawable: Drawable): Drawable = DrawableCompat.wrap(drawable)

    @JvmStatic
    fun wrapDrawable(drawable: Drawable): Drawable = wrap(drawable)

    /**
     * A null caller is tagged "PLLogger".
     */
    private fun tag(caller: Any?) = caller?.javaClass?.simpleName ?: "PLLogger"
}
