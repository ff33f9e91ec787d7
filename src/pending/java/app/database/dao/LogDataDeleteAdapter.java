package app.database.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.LogData;

import storage.room.DeletionAdapter;
import storage.sqlite.db.framework.SqlStatement;

/**
 * Deletes log rows by timestamp alone, not by the full entity.
 */
public class LogDataDeleteAdapter extends DeletionAdapter<LogData> {
    public LogDataDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        // Every row sharing the given timestamp is deleted, not only the one passed in.
        return "DELETE FROM `log_data` WHERE `timestamp` = ?";
    }

    @Override
    public void bind(SqlStatement supportSQLiteStatement, LogData logData) {
        supportSQLiteStatement.program.bindLong(1, logData.getTimestamp());
    }
}
