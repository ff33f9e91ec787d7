package app.database.dao;

import com.selmemex.mobilesdk.model.LogData;

import java.util.concurrent.Callable;

import storage.room.InsertionAdapter;
import storage.sqlite.db.framework.SqlStatement;

/**
 * Inserts one LogData row between c() and g(), and returns the new row id.
 */
public class InsertLogDataCallable implements Callable {
    public final LogData logData;
    public final LogDataDaoImpl dao;

    public InsertLogDataCallable(LogDataDaoImpl logDataDaoImpl, LogData logData) {
        this.dao = logDataDaoImpl;
        this.logData = logData;
    }

  @Override
  public Object call() {
    dao.database.c();
    try {
      InsertionAdapter insertionAdapter = dao.insertAdapter;
      LogData logData = this.logData;
      SqlStatement acquire = insertionAdapter.acquire();
      long executeInsert;
      try {
        // If bind or execute throws, the statement is released before the exception propagates.
        insertionAdapter.bind(acquire, (Object) logData);
        executeInsert = acquire.executeInsert();
      } catch (Throwable e) {
        insertionAdapter.release(acquire);
        throw e;
      }
      // Only the cached shared statement is marked free; one created because the cache was busy is
      // just dropped.
      if (acquire == insertionAdapter.stmt) {
        insertionAdapter.inUse.set(false);
      }
      // l() is reached only after a successful insert; g() in the finally block runs on every
      // path.
      this.dao.database.l();
      return executeInsert;
    } finally {
      this.dao.database.g();
    }
  }
}
