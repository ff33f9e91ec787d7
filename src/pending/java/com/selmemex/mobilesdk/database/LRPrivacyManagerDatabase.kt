package com.selmemex.mobilesdk.database

import androidx.room.RoomDatabase
import app.database.dao.ConfigDataSource
import app.database.dao.ConsentDataSource
import app.database.dao.EventDataSource
import app.database.dao.PreferenceDataSource
import app.database.dao.PurposeDataSource
import app.database.dao.TCStringDataSource
import app.database.dao.TranslationDataSource
import app.database.dao.VendorDataSource
import app.database.dao.VendorListDataSource

/**
 * Room database grouping the data sources for configuration, translations, vendors, purposes,
 * consents, preferences, events and TC strings.
 */
public abstract class LRPrivacyManagerDatabase : RoomDatabase() {

    public abstract fun configDao(): ConfigDataSource

    public abstract fun translationDao(): TranslationDataSource

    public abstract fun vendorListDao(): VendorListDataSource

    public abstract fun purposeDao(): PurposeDataSource

    public abstract fun vendorDao(): VendorDataSource

    public abstract fun consentDao(): ConsentDataSource

    public abstract fun preferenceDao(): PreferenceDataSource

    public abstract fun eventDao(): EventDataSource

    public abstract fun tcStringDao(): TCStringDataSource

    public companion object {
        /**
         * Shared handle, null until assigned; every reader must handle null.
         */
        public var instance: LRPrivacyManagerDatabase? = null
    }
}
