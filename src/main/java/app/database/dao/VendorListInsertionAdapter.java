/*
 * Maps a VendorList onto the five placeholders of an INSERT OR REPLACE into vendor_list. Each
 * field is bound in column order, and any null field is written as SQL NULL.
 */
package app.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.selmemex.mobilesdk.model.VendorList;

public class VendorListInsertionAdapter extends EntityInsertionAdapter<VendorList> {

    public VendorListInsertionAdapter(RoomDatabase db) {
        super(db);
    }

    @Override
    public String createQuery() {
        return "INSERT OR REPLACE INTO `vendor_list` (`id`,`gvlSpecificationVersion`,`vendorListVersion`,`tcfPolicyVersion`,`lastUpdated`) VALUES (?,?,?,?,?)";
    }

    @Override
    public void bind(SupportSQLiteStatement stmt, VendorList value) {
        // Indexes are 1-based and follow the column list in createQuery. Each field gets its own
        // null check because all five may be unset, and getVendorLists reads them back with
        // matching isNull checks.
        if (value.getId() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindLong(1, (long) value.getId());
        }
        if (value.getGvlSpecificationVersion() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindLong(2, (long) value.getGvlSpecificationVersion());
        }
        if (value.getVendorListVersion() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindLong(3, (long) value.getVendorListVersion());
        }
        if (value.getTcfPolicyVersion() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindLong(4, (long) value.getTcfPolicyVersion());
        }
        if (value.getLastUpdated() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5, value.getLastUpdated());
        }
    }
}
