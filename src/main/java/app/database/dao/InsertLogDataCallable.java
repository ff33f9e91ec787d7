/*
 * Inserts one LogData row through the DAO's insertion adapter, inside its own transaction, and
 * returns the new row id.
 */
package app.database.dao;

import com.selmemex.mobilesdk.model.LogData;

import java.util.concurrent.Callable;

import androidx.room.EntityInsertionAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public class InsertLogDataCallable implements Callable {
    public final LogData logData;
    public final LogDataDaoImpl dao;

    public InsertLogDataCallable(LogDataDaoImpl logDataDaoImpl, LogData logData) {
        this.dao = logDataDaoImpl;
        this.logData = logData;
    }

  @Override
  public Object call() {
    dao.database.beginTransaction();
    try {
      EntityInsertionAdapter<LogData> insertionAdapter = dao.insertAdapter;
      LogData logData = this.logData;
      // insertAndReturnId binds, executes and releases the shared statement, also when it throws.
      long executeInsert = insertionAdapter.insertAndReturnId(logData);
      // The transaction is marked successful only after the insert returns; if the insert throws,
      // the finally block ends the transaction unmarked and the insert is rolled back.
      this.dao.database.setTransactionSuccessful();
      return executeInsert;
    } finally {
      this.dao.database.endTransaction();
    }
  }
}
