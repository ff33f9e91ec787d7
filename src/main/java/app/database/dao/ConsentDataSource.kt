package app.database.dao

import com.selmemex.mobilesdk.model.LogData

/**
 * The log_data table: audit logs kept while they could not be uploaded.
 */
interface ConsentDataSource {
    suspend fun getOfflineLogs(): List<LogData>

    fun insertLogDataWaitUntilComplete(logData: LogData)

    suspend fun delete(logData: LogData)
}
