package app.database.dao;

import androidx.room.RoomDatabase;

import storage.room.SharedStatement;

/**
 * Shared statement that empties the features table; clearFeatures uses it.
 */
public class FeatureDeleteAllQuery extends SharedStatement {
    public FeatureDeleteAllQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        // With no WHERE clause, this removes every feature row.
        return "DELETE FROM features";
    }
}
