/*
 * Holds one reusable statement that removes every row from the features table; clearFeatures
 * acquires, runs and releases it.
 */
package app.database.dao;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public class FeatureDeleteAllQuery extends SharedSQLiteStatement {
    public FeatureDeleteAllQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM features";
    }
}
