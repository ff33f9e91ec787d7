package app.database.dao;

import com.selmemex.mobilesdk.model.LogData;

import java.util.concurrent.Callable;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Deletes the rows whose timestamp matches the given log entry, between c() and g().
 */
public class DeleteLogDataCallable implements Callable {
    public final LogData logData;
    public final LogDataDaoImpl dao;

    public DeleteLogDataCallable(LogDataDaoImpl logDataDaoImpl, LogData logData) {
        this.dao = logDataDaoImpl;
        this.logData = logData;
    }

  @Override
  public Object call() {
    dao.database.beginTransaction();
    try {
      EntityDeletionOrUpdateAdapter<LogData> deletionAdapter = dao.deleteAdapter;
      LogData logData = this.logData;
      // handle binds, executes and releases the shared statement; the count of deleted rows is
      // ignored, so deleting a missing row is not an error.
      deletionAdapter.handle(logData);
      // Reached only when the delete succeeds; the transaction ends on every path.
      this.dao.database.setTransactionSuccessful();
      return kotlin.Unit.INSTANCE;
    } finally {
      this.dao.database.endTransaction();
    }
  }
}
