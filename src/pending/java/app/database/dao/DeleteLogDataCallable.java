package app.database.dao;

import com.selmemex.mobilesdk.model.LogData;

import java.util.concurrent.Callable;

import storage.room.DeletionAdapter;
import storage.sqlite.db.framework.SqlStatement;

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
    dao.database.c();
    try {
      DeletionAdapter deletionAdapter = dao.deleteAdapter;
      LogData logData = this.logData;
      SqlStatement acquire = deletionAdapter.acquire();
      try {
        deletionAdapter.bind(acquire, (Object) logData);
        // The count of deleted rows is ignored, so deleting a missing row is not an error.
        acquire.executeUpdateDelete();
      } catch (Throwable e) {
        deletionAdapter.release(acquire);
        throw e;
      }
      if (acquire == deletionAdapter.stmt) {
        deletionAdapter.inUse.set(false);
      }
      // Reached only when the delete succeeds; on failure the statement is released above and g()
      // still runs.
      this.dao.database.l();
      return kotlin.Unit.INSTANCE;
    } finally {
      this.dao.database.g();
    }
  }
}
