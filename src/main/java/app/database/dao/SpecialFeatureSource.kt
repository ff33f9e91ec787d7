/*
 * Suspend access to saved special features: read them all, store a list, or clear them.
 */
package app.database.dao

import com.selmemex.mobilesdk.model.SpecialFeature

interface SpecialFeatureSource {

    suspend fun getSpecialFeatures(): List<SpecialFeature>

    suspend fun setSpecialFeatures(specialFeatures: List<SpecialFeature>)

    suspend fun clearSpecialFeatures()
}
