/*
 * Deletes log_data rows by binding a LogData's timestamp as the only key.
 */
package app.database.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.LogData;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.sqlite.db.SupportSQLiteStatement;

public class LogDataDeleteAdapter extends EntityDeletionOrUpdateAdapter<LogData> {
    public LogDataDeleteAdapter(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        // Every row with that timestamp is removed, not just the given record: if two logs are
        // both stamped 1000, deleting either one removes both.
        return "DELETE FROM `log_data` WHERE `timestamp` = ?";
    }

    @Override
    public void bind(SupportSQLiteStatement supportSQLiteStatement, LogData logData) {
        supportSQLiteStatement.bindLong(1, logData.getTimestamp());
    }
}
