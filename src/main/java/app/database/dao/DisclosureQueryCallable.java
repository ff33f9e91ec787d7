/*
 * Runs a prepared disclosures query and turns its first row, if there is one, into a
 * VendorDisclosureData, decoding the stored content string into a list of Disclosure with the
 * DAO's codec. It returns null when the query yields no row.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.model.Disclosure;
import com.selmemex.mobilesdk.model.VendorDisclosureData;

import app.selmemex.subjectdata.constants.PLLogger;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;



import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

public class DisclosureQueryCallable implements Callable {
    public final RoomSQLiteQuery query;
    public final DisclosureDaoImpl dao;

    public DisclosureQueryCallable(DisclosureDaoImpl disclosureDaoImpl, RoomSQLiteQuery roomSqlQuery) {
        this.dao = disclosureDaoImpl;
        this.query = roomSqlQuery;
    }

    public Object call() {
        RoomDatabase database = this.dao.database;
        RoomSQLiteQuery query = this.query;
        List disclosures = null;
        Object result = null;
        Cursor cur = DBUtil.query(database, query, false, null);
        try {
            int columnIndexOf = PLLogger.columnIndexOf(cur, "id");
            int columnIndexOf2 = PLLogger.columnIndexOf(cur, "vendorId");
            int columnIndexOf3 = PLLogger.columnIndexOf(cur, "content");
            // Only the first row is read, so any further rows are ignored.
            if (cur.moveToFirst()) {
                int id = cur.getInt(columnIndexOf);
                // vendorId is nullable in the result: a NULL column becomes null rather than 0.
                Integer vendorId = cur.isNull(columnIndexOf2) ? null : Integer.valueOf(cur.getInt(columnIndexOf2));
                String content = cur.getString(columnIndexOf3);
                Objects.requireNonNull(this.dao.disclosureConverter);
                // A NULL content column skips decoding, so the returned data carries a null
                // disclosure list; either way, result is replaced on the next line.
                if (content != null) {
                    disclosures = this.dao.disclosureConverter.decode(content);
                    result = disclosures;
                }
                result = new VendorDisclosureData(id, vendorId, disclosures);
            }
        } finally {
            // The cursor is closed and the query released on every path, so the query given to the
            // constructor must not be reused after call.
            cur.close();
            this.query.release();
        }
        return result;
    }
}
