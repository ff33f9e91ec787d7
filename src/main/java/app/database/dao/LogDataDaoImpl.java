/*
 * Keeps offline log records in the log_data table through Room. Inserts bind all twelve columns
 * from a LogData and encode its consent data with the shared codec, while LogDataQueryCallable
 * decodes that column on reads, so both must agree on the format. Listing and deleting run as
 * suspending calls through CoroutinesRoom, while inserting runs synchronously on the caller's
 * thread.
 */
package app.database.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.TcStringDataRequestCodec;
import com.selmemex.mobilesdk.model.LogData;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public final class LogDataDaoImpl implements ConsentDataSource {

  public final RoomDatabase database;

  public final TcStringDataRequestCodec consentConverter = new TcStringDataRequestCodec();

  public final EntityInsertionAdapter<LogData> insertAdapter;

  /**
   * Deletes match on timestamp only; see LogDataDeleteAdapter.
   */
  public final EntityDeletionOrUpdateAdapter<LogData> deleteAdapter;

  public LogDataDaoImpl(RoomDatabase roomDatabase) {
    super();
    this.database = roomDatabase;
    this.insertAdapter = new EntityInsertionAdapter<LogData>(roomDatabase) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE means a record whose key clashes with an existing row overwrites that
        // row rather than failing.
        return "INSERT OR REPLACE INTO `log_data` (`auditId`,`deviceType`,`consentData`,`configVersion`,`osFamily`,`consentString`,`customConsentString`,`libraryVersion`,`eventOrigin`,`appId`,`eventName`,`timestamp`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement supportSQLiteStatement, LogData logData) {
        // Each nullable text field is bound as SQL NULL when absent.
        if (logData.getAuditId() == null) {
          supportSQLiteStatement.bindNull(1);
        } else {
          supportSQLiteStatement.bindString(1, logData.getAuditId());
        }
        if (logData.getDeviceType() == null) {
          supportSQLiteStatement.bindNull(2);
        } else {
          supportSQLiteStatement.bindString(2, logData.getDeviceType());
        }
        // Consent data is encoded first, and a null encoding is stored as NULL in slot 3.
        String encode = LogDataDaoImpl.this.consentConverter.encode(logData.getConsentData());
        if (encode == null) {
          supportSQLiteStatement.bindNull(3);
        } else {
          supportSQLiteStatement.bindString(3, encode);
        }
        if (logData.getConfigVersion() == null) {
          supportSQLiteStatement.bindNull(4);
        } else {
          // configVersion is an Integer widened to long; a null value stays NULL.
          supportSQLiteStatement.bindLong(4, (long) logData.getConfigVersion().intValue());
        }
        if (logData.getOsFamily() == null) {
          supportSQLiteStatement.bindNull(5);
        } else {
          supportSQLiteStatement.bindString(5, logData.getOsFamily());
        }
        if (logData.getConsentString() == null) {
          supportSQLiteStatement.bindNull(6);
        } else {
          supportSQLiteStatement.bindString(6, logData.getConsentString());
        }
        if (logData.getCustomConsentString() == null) {
          supportSQLiteStatement.bindNull(7);
        } else {
          supportSQLiteStatement.bindString(7, logData.getCustomConsentString());
        }
        if (logData.getLibraryVersion() == null) {
          supportSQLiteStatement.bindNull(8);
        } else {
          supportSQLiteStatement.bindString(8, logData.getLibraryVersion());
        }
        if (logData.getEventOrigin() == null) {
          supportSQLiteStatement.bindNull(9);
        } else {
          supportSQLiteStatement.bindString(9, logData.getEventOrigin());
        }
        if (logData.getAppId() == null) {
          supportSQLiteStatement.bindNull(10);
        } else {
          supportSQLiteStatement.bindString(10, logData.getAppId());
        }
        if (logData.getEventName() == null) {
          supportSQLiteStatement.bindNull(11);
        } else {
          supportSQLiteStatement.bindString(11, logData.getEventName());
        }
        // timestamp is bound with no null branch, and it is also the only column the delete
        // adapter matches on.
        supportSQLiteStatement.bindLong(12, logData.getTimestamp());
      }
    };
    this.deleteAdapter = new LogDataDeleteAdapter(roomDatabase);
    new AtomicBoolean(false);
    new AtomicBoolean(false);
  }

  @Override
  public Object getOfflineLogs(Continuation<? super List<LogData>> continuation) {
    // A query with no arguments; LogDataQueryCallable closes the cursor and releases this query
    // when it finishes.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM log_data", 0);
    return CoroutinesRoom.execute(database, false, new LogDataQueryCallable(this, query), continuation);
  }

  @Override
  public void insertLogDataWaitUntilComplete(LogData logData) {
    // Calls the callable directly instead of going through CoroutinesRoom, so the insert blocks
    // the calling thread until it is committed, and the returned row id is dropped.
    new InsertLogDataCallable(this, logData).call();
  }

  @Override
  public Object delete(LogData logData, Continuation<? super Unit> continuation) {
    // The second argument flags this call as a write; DeleteLogDataCallable opens and ends the
    // transaction itself.
    return CoroutinesRoom.execute(database, true, new DeleteLogDataCallable(this, logData), continuation);
  }
}
