/*
 * Implements the Room database for nine SQLite tables: vendor lists, purposes, features, special
 * purposes, special features, vendors, stacks, log records and disclosures. createOpenHelper
 * builds an open helper whose delegate creates, drops and validates those tables, and passes
 * create, open and destructive-migration events on to any registered callbacks. onOpen stores the
 * opened database in mDatabase and starts the invalidation tracker, which watches the table names
 * listed in createInvalidationTracker. Each DAO accessor builds its DAO at most once, using
 * double-checked locking on a volatile field, and passes this database to it. clearAllTables
 * empties all nine tables in one transaction, then checkpoints the write-ahead log and vacuums.
 */
package com.selmemex.mobilesdk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.database.dao.ConsentDataMarker;
import app.database.dao.ConsentDataSource;
import app.database.dao.DisclosureDaoImpl;
import app.database.dao.FeatureDaoImpl;
import app.database.dao.FeatureSource;
import app.database.dao.LogDataDaoImpl;
import app.database.dao.PurposeDaoImpl;
import app.database.dao.PurposeSource;
import app.database.dao.SpecialFeatureDaoImpl;
import app.database.dao.SpecialFeatureSource;
import app.database.dao.SpecialPurposeDaoImpl;
import app.database.dao.SpecialPurposeSource;
import app.database.dao.StackDaoImpl;
import app.database.dao.StackSource;
import app.database.dao.VendorDaoImpl;
import app.database.dao.VendorListDaoImpl;
import app.database.dao.VendorListSource;
import app.database.dao.VendorSource;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds one lazily built DAO per table group; each DAO is constructed with this instance, so they
 * all share its open helper and transaction methods.
 */
public final class LRPrivacyManagerDatabase_Impl extends LRPrivacyManagerDatabase {
  /**
   * The volatile fields make a DAO assigned inside a synchronized block visible to threads that
   * read the field on the unlocked fast path of its accessor.
   */
  public volatile PurposeSource purposesDao;

  public volatile FeatureSource featuresDao;

  public volatile SpecialPurposeSource specialPurposesDao;

  public volatile SpecialFeatureSource specialFeaturesDao;

  public volatile VendorSource vendorsDao;

  /**
   * The log-data DAO is held under the ConsentDataSource type and filled with a LogDataDaoImpl.
   */
  public volatile ConsentDataSource logDataDao;

  /**
   * The disclosures DAO is held under the ConsentDataMarker type and filled with a
   * DisclosureDaoImpl.
   */
  public volatile ConsentDataMarker disclosuresDao;

  public volatile StackSource stacksDao;

  public volatile VendorListSource vendorListDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version passed to the delegate (10) and the two hash strings at the end of this call are
    // what the helper checks against the stored schema. A change to any table should keep the
    // version, the create statements, the validation below and the hash inserted into
    // room_master_table consistent with each other.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(10) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Every statement uses IF NOT EXISTS, so running it again over existing tables leaves them
        // unchanged. vendor_list has a nullable AUTOINCREMENT id, so SQLite assigns ids to rows
        // inserted without one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendor_list` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `gvlSpecificationVersion` INTEGER, `vendorListVersion` INTEGER, `tcfPolicyVersion` INTEGER, `lastUpdated` TEXT)");
        // Purposes, features, special purposes and special features share one five-column shape,
        // with a NOT NULL id that is supplied by the caller rather than generated, and languageMap
        // stored as TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `purposes` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `descriptionLegal` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `features` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `descriptionLegal` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `special_purposes` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `descriptionLegal` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `special_features` (`id` INTEGER NOT NULL, `name` TEXT, `description` TEXT, `descriptionLegal` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        // The vendor purpose and feature collections are stored as TEXT columns, and
        // usesNonCookieAccess and cookieMaxAgeSeconds are INTEGER columns; none of them is NOT
        // NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `vendors` (`id` INTEGER NOT NULL, `name` TEXT, `purposes` TEXT, `legIntPurposes` TEXT, `flexiblePurposes` TEXT, `specialPurposes` TEXT, `features` TEXT, `specialFeatures` TEXT, `policyUrl` TEXT, `deviceStorageDisclosureUrl` TEXT, `usesNonCookieAccess` INTEGER, `cookieMaxAgeSeconds` INTEGER, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stacks` (`id` INTEGER NOT NULL, `purposes` TEXT, `specialFeatures` TEXT, `name` TEXT, `description` TEXT, `languageMap` TEXT, PRIMARY KEY(`id`))");
        // The primary key of log_data is timestamp, not auditId, so two records with the same
        // timestamp collide on the key; what happens then depends on the insert strategy of the
        // DAO. auditId, consentString and customConsentString must be non-null.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `log_data` (`auditId` TEXT NOT NULL, `deviceType` TEXT, `consentData` TEXT, `configVersion` INTEGER, `osFamily` TEXT, `consentString` TEXT NOT NULL, `customConsentString` TEXT NOT NULL, `libraryVersion` TEXT, `eventOrigin` TEXT, `appId` TEXT, `eventName` TEXT, `timestamp` INTEGER NOT NULL, PRIMARY KEY(`timestamp`))");
        // The disclosure id is declared NOT NULL AUTOINCREMENT, unlike vendor_list. vendorId is a
        // nullable column with no foreign key to vendors.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `disclosures` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `vendorId` INTEGER, `content` TEXT)");
        // Records the schema identity hash so later opens can detect schema changes.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on a fixed id keeps exactly one hash row, so creating the tables again
        // overwrites the row instead of adding one. The string must equal the identity hash passed
        // to RoomOpenHelper below.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e31e58c73b22907baf37bbe09ea2a751')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // No table declares a foreign key, so the order of these drops does not matter.
        _db.execSQL("DROP TABLE IF EXISTS `vendor_list`");
        _db.execSQL("DROP TABLE IF EXISTS `purposes`");
        _db.execSQL("DROP TABLE IF EXISTS `features`");
        _db.execSQL("DROP TABLE IF EXISTS `special_purposes`");
        _db.execSQL("DROP TABLE IF EXISTS `special_features`");
        _db.execSQL("DROP TABLE IF EXISTS `vendors`");
        _db.execSQL("DROP TABLE IF EXISTS `stacks`");
        _db.execSQL("DROP TABLE IF EXISTS `log_data`");
        _db.execSQL("DROP TABLE IF EXISTS `disclosures`");
        // mCallbacks is null when no callbacks were registered, so the loops only run when at
        // least one exists. Each registered callback is told that the data was destroyed.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        // Passes the first creation of the database on to each registered callback.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The open database is stored before the tracker is set up and before callbacks run, so
        // both see a usable database.
        mDatabase = _db;
        // Installs change tracking for the tables named in createInvalidationTracker.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Nothing has to be restored after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      // Compares each entity's expected table layout with the one found in the database.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Column arguments are name, type, not-null flag, primary-key position (0 means not in the
        // key), default value and origin. Here id is nullable with key position 1, which matches
        // the nullable AUTOINCREMENT key in its CREATE statement. The map capacity equals the
        // column count.
        final HashMap<String, TableInfo.Column> _columnsVendorList = new HashMap<String, TableInfo.Column>(5);
        _columnsVendorList.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorList.put("gvlSpecificationVersion", new TableInfo.Column("gvlSpecificationVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorList.put("vendorListVersion", new TableInfo.Column("vendorListVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorList.put("tcfPolicyVersion", new TableInfo.Column("tcfPolicyVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendorList.put("lastUpdated", new TableInfo.Column("lastUpdated", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendorList = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVendorList = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendorList = new TableInfo("vendor_list", _columnsVendorList, _foreignKeysVendorList, _indicesVendorList);
        // TableInfo.read gets the real layout from the database. The first table that differs
        // returns a failure naming the table and entity class, with both layouts in the message,
        // so later tables are not checked.
        final TableInfo _existingVendorList = TableInfo.read(_db, "vendor_list");
        if (! _infoVendorList.equals(_existingVendorList)) {
          return new RoomOpenHelper.ValidationResult(false, "vendor_list(com.selmemex.mobilesdk.model.VendorList).\n"
                  + " Expected:\n" + _infoVendorList + "\n"
                  + " Found:\n" + _existingVendorList);
        }
        final HashMap<String, TableInfo.Column> _columnsPurposes = new HashMap<String, TableInfo.Column>(5);
        // In this table id is NOT NULL and the only key column, matching PRIMARY KEY(`id`) in its
        // CREATE statement.
        _columnsPurposes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurposes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurposes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurposes.put("descriptionLegal", new TableInfo.Column("descriptionLegal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPurposes.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPurposes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPurposes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPurposes = new TableInfo("purposes", _columnsPurposes, _foreignKeysPurposes, _indicesPurposes);
        final TableInfo _existingPurposes = TableInfo.read(_db, "purposes");
        if (! _infoPurposes.equals(_existingPurposes)) {
          return new RoomOpenHelper.ValidationResult(false, "purposes(com.selmemex.mobilesdk.model.Purpose).\n"
                  + " Expected:\n" + _infoPurposes + "\n"
                  + " Found:\n" + _existingPurposes);
        }
        // Same shape and checks as purposes.
        final HashMap<String, TableInfo.Column> _columnsFeatures = new HashMap<String, TableInfo.Column>(5);
        _columnsFeatures.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatures.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatures.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatures.put("descriptionLegal", new TableInfo.Column("descriptionLegal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFeatures.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFeatures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFeatures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFeatures = new TableInfo("features", _columnsFeatures, _foreignKeysFeatures, _indicesFeatures);
        final TableInfo _existingFeatures = TableInfo.read(_db, "features");
        if (! _infoFeatures.equals(_existingFeatures)) {
          return new RoomOpenHelper.ValidationResult(false, "features(com.selmemex.mobilesdk.model.Feature).\n"
                  + " Expected:\n" + _infoFeatures + "\n"
                  + " Found:\n" + _existingFeatures);
        }
        // Same shape as purposes, checked against special_purposes.
        final HashMap<String, TableInfo.Column> _columnsSpecialPurposes = new HashMap<String, TableInfo.Column>(5);
        _columnsSpecialPurposes.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialPurposes.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialPurposes.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialPurposes.put("descriptionLegal", new TableInfo.Column("descriptionLegal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialPurposes.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpecialPurposes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpecialPurposes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpecialPurposes = new TableInfo("special_purposes", _columnsSpecialPurposes, _foreignKeysSpecialPurposes, _indicesSpecialPurposes);
        final TableInfo _existingSpecialPurposes = TableInfo.read(_db, "special_purposes");
        if (! _infoSpecialPurposes.equals(_existingSpecialPurposes)) {
          return new RoomOpenHelper.ValidationResult(false, "special_purposes(com.selmemex.mobilesdk.model.SpecialPurpose).\n"
                  + " Expected:\n" + _infoSpecialPurposes + "\n"
                  + " Found:\n" + _existingSpecialPurposes);
        }
        // Same shape as purposes, checked against special_features.
        final HashMap<String, TableInfo.Column> _columnsSpecialFeatures = new HashMap<String, TableInfo.Column>(5);
        _columnsSpecialFeatures.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialFeatures.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialFeatures.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialFeatures.put("descriptionLegal", new TableInfo.Column("descriptionLegal", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSpecialFeatures.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSpecialFeatures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSpecialFeatures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSpecialFeatures = new TableInfo("special_features", _columnsSpecialFeatures, _foreignKeysSpecialFeatures, _indicesSpecialFeatures);
        final TableInfo _existingSpecialFeatures = TableInfo.read(_db, "special_features");
        if (! _infoSpecialFeatures.equals(_existingSpecialFeatures)) {
          return new RoomOpenHelper.ValidationResult(false, "special_features(com.selmemex.mobilesdk.model.SpecialFeature).\n"
                  + " Expected:\n" + _infoSpecialFeatures + "\n"
                  + " Found:\n" + _existingSpecialFeatures);
        }
        // Twelve columns, with only id non-null; each must match the vendors CREATE statement in
        // name, type and nullability.
        final HashMap<String, TableInfo.Column> _columnsVendors = new HashMap<String, TableInfo.Column>(12);
        _columnsVendors.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("purposes", new TableInfo.Column("purposes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("legIntPurposes", new TableInfo.Column("legIntPurposes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("flexiblePurposes", new TableInfo.Column("flexiblePurposes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("specialPurposes", new TableInfo.Column("specialPurposes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("features", new TableInfo.Column("features", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("specialFeatures", new TableInfo.Column("specialFeatures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("policyUrl", new TableInfo.Column("policyUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("deviceStorageDisclosureUrl", new TableInfo.Column("deviceStorageDisclosureUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("usesNonCookieAccess", new TableInfo.Column("usesNonCookieAccess", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsVendors.put("cookieMaxAgeSeconds", new TableInfo.Column("cookieMaxAgeSeconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVendors = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVendors = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVendors = new TableInfo("vendors", _columnsVendors, _foreignKeysVendors, _indicesVendors);
        final TableInfo _existingVendors = TableInfo.read(_db, "vendors");
        if (! _infoVendors.equals(_existingVendors)) {
          return new RoomOpenHelper.ValidationResult(false, "vendors(com.selmemex.mobilesdk.model.Vendor).\n"
                  + " Expected:\n" + _infoVendors + "\n"
                  + " Found:\n" + _existingVendors);
        }
        // Six columns, keyed on a non-null id.
        final HashMap<String, TableInfo.Column> _columnsStacks = new HashMap<String, TableInfo.Column>(6);
        _columnsStacks.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStacks.put("purposes", new TableInfo.Column("purposes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStacks.put("specialFeatures", new TableInfo.Column("specialFeatures", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStacks.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStacks.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStacks.put("languageMap", new TableInfo.Column("languageMap", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStacks = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStacks = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStacks = new TableInfo("stacks", _columnsStacks, _foreignKeysStacks, _indicesStacks);
        final TableInfo _existingStacks = TableInfo.read(_db, "stacks");
        if (! _infoStacks.equals(_existingStacks)) {
          return new RoomOpenHelper.ValidationResult(false, "stacks(com.selmemex.mobilesdk.model.Stack).\n"
                  + " Expected:\n" + _infoStacks + "\n"
                  + " Found:\n" + _existingStacks);
        }
        final HashMap<String, TableInfo.Column> _columnsLogData = new HashMap<String, TableInfo.Column>(12);
        // auditId is non-null but has key position 0, so it is not part of the primary key.
        _columnsLogData.put("auditId", new TableInfo.Column("auditId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("deviceType", new TableInfo.Column("deviceType", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("consentData", new TableInfo.Column("consentData", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("configVersion", new TableInfo.Column("configVersion", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("osFamily", new TableInfo.Column("osFamily", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("consentString", new TableInfo.Column("consentString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("customConsentString", new TableInfo.Column("customConsentString", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("libraryVersion", new TableInfo.Column("libraryVersion", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("eventOrigin", new TableInfo.Column("eventOrigin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("appId", new TableInfo.Column("appId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLogData.put("eventName", new TableInfo.Column("eventName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // timestamp is non-null with key position 1, making it the sole primary key, which matches
        // PRIMARY KEY(`timestamp`).
        _columnsLogData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLogData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLogData = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLogData = new TableInfo("log_data", _columnsLogData, _foreignKeysLogData, _indicesLogData);
        final TableInfo _existingLogData = TableInfo.read(_db, "log_data");
        if (! _infoLogData.equals(_existingLogData)) {
          return new RoomOpenHelper.ValidationResult(false, "log_data(com.selmemex.mobilesdk.model.LogData).\n"
                  + " Expected:\n" + _infoLogData + "\n"
                  + " Found:\n" + _existingLogData);
        }
        // Here id is non-null, matching the NOT NULL in the disclosures CREATE statement;
        // vendor_list declares its id nullable instead.
        final HashMap<String, TableInfo.Column> _columnsDisclosures = new HashMap<String, TableInfo.Column>(3);
        _columnsDisclosures.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisclosures.put("vendorId", new TableInfo.Column("vendorId", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDisclosures.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDisclosures = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDisclosures = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDisclosures = new TableInfo("disclosures", _columnsDisclosures, _foreignKeysDisclosures, _indicesDisclosures);
        final TableInfo _existingDisclosures = TableInfo.read(_db, "disclosures");
        if (! _infoDisclosures.equals(_existingDisclosures)) {
          return new RoomOpenHelper.ValidationResult(false, "disclosures(com.selmemex.mobilesdk.model.VendorDisclosureData).\n"
                  + " Expected:\n" + _infoDisclosures + "\n"
                  + " Found:\n" + _existingDisclosures);
        }
        // Reached only when all nine tables matched their expected layouts.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e31e58c73b22907baf37bbe09ea2a751", "f6cbc0f088e29fcf0c4175f6ffbeaa76");
    // The name comes from the Room configuration. A null name gives an in-memory database in
    // SupportSQLiteOpenHelper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration builds the helper. The database itself is opened later,
    // when a readable or writable database is first requested.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, unless the configuration allows main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All nine deletes run in one transaction, so they take effect together or not at all.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `vendor_list`");
      _db.execSQL("DELETE FROM `purposes`");
      _db.execSQL("DELETE FROM `features`");
      _db.execSQL("DELETE FROM `special_purposes`");
      _db.execSQL("DELETE FROM `special_features`");
      _db.execSQL("DELETE FROM `vendors`");
      _db.execSQL("DELETE FROM `stacks`");
      _db.execSQL("DELETE FROM `log_data`");
      _db.execSQL("DELETE FROM `disclosures`");
      // Reached only if every delete succeeded. If one throws, the transaction is not marked
      // successful and endTransaction rolls it back.
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs after the transaction has ended, so the full checkpoint can copy the write-ahead log
      // back into the main database file. The returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM cannot run inside a transaction, so it is skipped when this call was nested in an
      // outer transaction that is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // The shadow-table and view maps are empty because no full-text tables or views are defined.
    // The table names listed must match the CREATE statements above, or changes to a table will
    // not be reported.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "vendor_list","purposes","features","special_purposes","special_features","vendors","stacks","log_data","disclosures");
  }

  @Override
  public ConsentDataMarker disclosureDao() {
    // The fast path returns an existing DAO without locking. The second null check inside the lock
    // stops two threads that both saw null from building two instances.
    if (disclosuresDao != null) {
      return disclosuresDao;
    } else {
      synchronized(this) {
        if(disclosuresDao == null) {
          disclosuresDao = new DisclosureDaoImpl(this);
        }
        return disclosuresDao;
      }
    }
  }

  @Override
  public StackSource stackDao() {
    // Builds at most one StackDaoImpl, using the same double-checked locking as disclosureDao.
    if (stacksDao != null) {
      return stacksDao;
    } else {
      synchronized(this) {
        if(stacksDao == null) {
          stacksDao = new StackDaoImpl(this);
        }
        return stacksDao;
      }
    }
  }

  @Override
  public FeatureSource featureDao() {
    // Builds at most one FeatureDaoImpl, using the same double-checked locking.
    if (featuresDao != null) {
      return featuresDao;
    } else {
      synchronized(this) {
        if(featuresDao == null) {
          featuresDao = new FeatureDaoImpl(this);
        }
        return featuresDao;
      }
    }
  }

  @Override
  public PurposeSource purposeDao() {
    // Builds at most one PurposeDaoImpl, using the same double-checked locking.
    if (purposesDao != null) {
      return purposesDao;
    } else {
      synchronized(this) {
        if(purposesDao == null) {
          purposesDao = new PurposeDaoImpl(this);
        }
        return purposesDao;
      }
    }
  }

  @Override
  public SpecialFeatureSource specialFeatureDao() {
    // Builds at most one SpecialFeatureDaoImpl, using the same double-checked locking.
    if (specialFeaturesDao != null) {
      return specialFeaturesDao;
    } else {
      synchronized(this) {
        if(specialFeaturesDao == null) {
          specialFeaturesDao = new SpecialFeatureDaoImpl(this);
        }
        return specialFeaturesDao;
      }
    }
  }

  @Override
  public SpecialPurposeSource specialPurposeDao() {
    // Builds at most one SpecialPurposeDaoImpl, using the same double-checked locking.
    if (specialPurposesDao != null) {
      return specialPurposesDao;
    } else {
      synchronized(this) {
        if(specialPurposesDao == null) {
          specialPurposesDao = new SpecialPurposeDaoImpl(this);
        }
        return specialPurposesDao;
      }
    }
  }

  @Override
  public ConsentDataSource logDataDao() {
    // Same lazy pattern.
    if (logDataDao != null) {
      return logDataDao;
    } else {
      synchronized(this) {
        if(logDataDao == null) {
          // Only the first thread to enter the lock while the field is still null builds the DAO;
          // later callers get the stored instance.
          logDataDao = new LogDataDaoImpl(this);
        }
        return logDataDao;
      }
    }
  }

  @Override
  public VendorSource vendorDao() {
    // Builds at most one VendorDaoImpl, using the same double-checked locking.
    if (vendorsDao != null) {
      return vendorsDao;
    } else {
      synchronized(this) {
        if(vendorsDao == null) {
          vendorsDao = new VendorDaoImpl(this);
        }
        return vendorsDao;
      }
    }
  }

  @Override
  public VendorListSource vendorListDao() {
    // Builds at most one VendorListDaoImpl, using the same double-checked locking.
    if (vendorListDao != null) {
      return vendorListDao;
    } else {
      synchronized(this) {
        if(vendorListDao == null) {
          vendorListDao = new VendorListDaoImpl(this);
        }
        return vendorListDao;
      }
    }
  }
}
