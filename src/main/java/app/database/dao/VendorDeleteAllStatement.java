/*
 * Supplies the reusable statement that deletes every row of the vendors table for
 * VendorDaoImpl.clearVendors.
 */
package app.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class VendorDeleteAllStatement extends SharedSQLiteStatement {

    public VendorDeleteAllStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM vendors";
    }
}
