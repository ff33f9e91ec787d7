/*
 * Reads, stores and clears the saved Purpose list through suspend calls.
 */
package app.database.dao

import com.selmemex.mobilesdk.model.Purpose

interface PurposeSource {

    suspend fun getPurposes(): List<Purpose>

    suspend fun setPurposes(purposes: List<Purpose>)

    suspend fun clearPurposes()
}
