/*
 * Suspend access to saved special purposes: read them all, store a list, or clear them.
 */
package app.database.dao

import com.selmemex.mobilesdk.model.SpecialPurpose

interface SpecialPurposeSource {

    suspend fun getSpecialPurposes(): List<SpecialPurpose>

    suspend fun setSpecialPurposes(specialPurposes: List<SpecialPurpose>)

    suspend fun clearSpecialPurposes()
}
