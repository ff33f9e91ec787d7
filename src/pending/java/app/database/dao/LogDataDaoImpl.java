package app.database.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.a_2;
import com.selmemex.mobilesdk.model.LogData;

import java.util.concurrent.atomic.AtomicBoolean;

import storage.room.DeletionAdapter;
import storage.room.InsertionAdapter;
import storage.sqlite.db.framework.SqlStatement;

/**
 * Room-style DAO for the log_data table; it owns the converter that turns consent data to and from
 * JSON.
 */
public final class LogDataDaoImpl implements ConsentDataSource {

  public final RoomDatabase database;

  public final a_2 consentConverter = new a_2();

  public final InsertionAdapter<LogData> insertAdapter;

  public final DeletionAdapter<LogData> deleteAdapter;

  public LogDataDaoImpl(RoomDatabase roomDatabase) {
    super();
    this.database = roomDatabase;
    // Parameter indices 1 to 12 match the column list in the insert statement, so both must change
    // together.
    this.insertAdapter = new InsertionAdapter<LogData>(roomDatabase) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that clashes with an existing key overwrites it rather than
        // failing.
        return "INSERT OR REPLACE INTO `log_data` (`auditId`,`deviceType`,`consentData`,`configVersion`,`osFamily`,`consentString`,`customConsentString`,`libraryVersion`,`eventOrigin`,`appId`,`eventName`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SqlStatement supportSQLiteStatement, LogData logData) {
        if (logData.getAuditId() == null) {
          supportSQLiteStatement.program.bindNull(1);
        } else {
          supportSQLiteStatement.program.bindString(1, logData.getAuditId());
        }
        if (logData.getDeviceType() == null) {
          supportSQLiteStatement.program.bindNull(2);
        } else {
          supportSQLiteStatement.program.bindString(2, logData.getDeviceType());
        }
        // The converter may return null, and that is stored as SQL null.
        String encode = LogDataDaoImpl.this.consentConverter.a(logData.getConsentData());
        if (encode == null) {
          supportSQLiteStatement.program.bindNull(3);
        } else {
          supportSQLiteStatement.program.bindString(3, encode);
        }
        if (logData.getConfigVersion() == null) {
          supportSQLiteStatement.program.bindNull(4);
        } else {
          // Stored as a long; reading it back with getInt gives the same value for any int.
          supportSQLiteStatement.program.bindLong(4, (long) logData.getConfigVersion().intValue());
        }
        if (logData.getOsFamily() == null) {
          supportSQLiteStatement.program.bindNull(5);
        } else {
          supportSQLiteStatement.program.bindString(5, logData.getOsFamily());
        }
        if (logData.getConsentString() == null) {
          supportSQLiteStatement.program.bindNull(6);
        } else {
          supportSQLiteStatement.program.bindString(6, logData.getConsentString());
        }
        if (logData.getCustomConsentString() == null) {
          supportSQLiteStatement.program.bindNull(7);
        } else {
          supportSQLiteStatement.program.bindString(7, logData.getCustomConsentString());
        }
        if (logData.getLibraryVersion() == null) {
          supportSQLiteStatement.program.bindNull(8);
        } else {
          supportSQLiteStatement.program.bindString(8, logData.getLibraryVersion());
        }
        if (logData.getEventOrigin() == null) {
          supportSQLiteStatement.program.bindNull(9);
        } else {
          supportSQLiteStatement.program.bindString(9, logData.getEventOrigin());
        }
        if (logData.getAppId() == null) {
          supportSQLiteStatement.program.bindNull(10);
        } else {
          supportSQLiteStatement.program.bindString(10, logData.getAppId());
        }
        if (logData.getEventName() == null) {
          supportSQLiteStatement.program.bindNull(11);
        } else {
          supportSQLiteStatement.program.bindString(11, logData.getEventName());
        }
        // Timestamp is primitive and always bound. The delete adapter matches rows by it.
        supportSQLiteStatement.program.bindLong(12, logData.getTimestamp());
      }
    };
    this.deleteAdapter = new LogDataDeleteAdapter(roomDatabase);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }
}
