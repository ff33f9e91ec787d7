package androidx.room

import java.util.concurrent.Callable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Stand-in for room-ktx's CoroutinesRoom (refused library): the generated DAOs' suspend functions
 * run their Room work through execute, off the caller's thread, in a transaction when asked.
 */
object CoroutinesRoom {
    /**
     * Always switches to Dispatchers.IO; room-ktx instead calls the callable in place when the
     * database is already in a transaction.
     */
    @JvmStatic
    suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>): R =
        withContext(Dispatchers.IO) {
            if (inTransaction) db.runInTransaction(callable) else callable.call()
        }
}
