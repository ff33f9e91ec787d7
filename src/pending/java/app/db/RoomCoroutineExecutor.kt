/*
 * Runs a Callable against a Room database. It calls it inline when the open database is already in
 * a transaction. Otherwise it chooses a dispatcher and switches to it.
 */
package app.db

import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import androidx.room.queryDispatcher
import androidx.room.transactionDispatcher
import kotlinx.coroutines.withContext
import java.util.concurrent.Callable
import kotlin.coroutines.coroutineContext

/**
 * Generic room data base execute method
 */
object RoomCoroutineExecutor {
    suspend fun <R> execute(db: RoomDatabase, inTransaction: Boolean, callable: Callable<R>) : R {
        return if (db.isOpen && db.inTransaction()) {
            callable.call()
        } else {
            val transactionDispatcher =
                coroutineContext[TransactionElement]?.transactionDispatcher
            // The dispatcher of an enclosing Room transaction in the coroutine context wins.
            // Otherwise the flag picks the transaction or the query dispatcher.
            val dispatcher = transactionDispatcher ?: if (inTransaction)
                db.transactionDispatcher
            else
                db.queryDispatcher
            // Suspends until the callable returns, then yields its result.
            withContext(dispatcher) {
                return@withContext callable.call()
            }
        }
    }
}
