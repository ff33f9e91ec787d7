/*
 * Keeps a given context together with its application context, exposing both as fields.
 */
package app.account

import android.content.Context

/**
 * 应用上下文的持有者
 */
public class ContextHolder(context: Context) {

    @JvmField
    public val context = context

    @JvmField
    public val appContext = context.applicationContext

}
