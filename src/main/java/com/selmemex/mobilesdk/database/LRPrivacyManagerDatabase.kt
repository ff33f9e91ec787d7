/*
 * Declares the abstract Room database, which exposes nine data-access accessors that Room
 * implements. The companion holds one shared, mutable, nullable database reference that callers
 * read and assign.
 */
package com.selmemex.mobilesdk.database

import androidx.room.RoomDatabase
import app.database.dao.ConsentDataMarker
import app.database.dao.ConsentDataSource
import app.database.dao.FeatureSource
import app.database.dao.PurposeSource
import app.database.dao.SpecialFeatureSource
import app.database.dao.SpecialPurposeSource
import app.database.dao.StackSource
import app.database.dao.VendorListSource
import app.database.dao.VendorSource

public abstract class LRPrivacyManagerDatabase : RoomDatabase() {

    public abstract fun specialFeatureDao(): SpecialFeatureSource

    public abstract fun purposeDao(): PurposeSource

    public abstract fun vendorListDao(): VendorListSource

    public abstract fun featureDao(): FeatureSource

    public abstract fun disclosureDao(): ConsentDataMarker

    public abstract fun logDataDao(): ConsentDataSource

    public abstract fun vendorDao(): VendorSource

    public abstract fun specialPurposeDao(): SpecialPurposeSource

    public abstract fun stackDao(): StackSource

    public companion object {
        /**
         * Stays null until some caller assigns a built database, so readers must handle null.
         */
        public var instance: LRPrivacyManagerDatabase? = null
    }
}
