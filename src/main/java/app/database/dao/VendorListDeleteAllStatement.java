/*
 * Supplies the reusable statement that removes every row from vendor_list for
 * VendorListDaoImpl.clearVendorLists.
 */
package app.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public class VendorListDeleteAllStatement extends SharedSQLiteStatement {

    public VendorListDeleteAllStatement(RoomDatabase database) {
        super(database);
    }

    @Override
    public String createQuery() {
        return "DELETE FROM vendor_list";
    }
}
