/*
 * Reads, stores and clears the saved Feature list through suspend calls.
 */
package app.database.dao

import com.selmemex.mobilesdk.model.Feature

interface FeatureSource {

    suspend fun getFeatures(): List<Feature>

    suspend fun setFeatures(features: List<Feature>)

    suspend fun clearFeatures()
}
