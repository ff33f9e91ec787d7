/*
 * Reads every log_data row from a prepared query into LogData objects, in cursor order, decoding
 * the stored consent data with the DAO's codec and rebuilding the nullable config version. The
 * cursor and the query are both released when reading ends, whether it finishes or throws, so each
 * query instance serves one call.
 */
package app.database.dao;

import android.database.Cursor;

import com.selmemex.mobilesdk.model.LogData;
import com.selmemex.mobilesdk.model.TCStringDataRequest;

import app.selmemex.subjectdata.constants.PLLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Callable;



import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

public class LogDataQueryCallable implements Callable<List<LogData>> {
    public final RoomSQLiteQuery query;
    public final LogDataDaoImpl dao;

    public LogDataQueryCallable(LogDataDaoImpl logDataDaoImpl, RoomSQLiteQuery roomSqlQuery) {
        this.dao = logDataDaoImpl;
        this.query = roomSqlQuery;
    }

    public List<LogData> call() {
        // These names mirror the columns written by the insert in LogDataDaoImpl and must change
        // together with them.
        String timestampColumn = "timestamp";
        String eventNameColumn = "eventName";
        String eventOriginColumn = "eventOrigin";
        String libraryVersionColumn = "libraryVersion";
        String customConsentStringColumn = "customConsentString";
        String consentStringColumn = "consentString";
        String osFamilyColumn = "osFamily";
        String configVersionColumn = "configVersion";
        String consentDataColumn = "consentData";
        String deviceTypeColumn = "deviceType";
        String auditIdColumn = "auditId";
        Cursor query = DBUtil.query(this.dao.database, this.query, false, null);
        Cursor cur = query;
        try {
            // All twelve column positions are resolved once, before the loop, rather than for each
            // row.
            int columnIndexOf = PLLogger.columnIndexOf(cur, auditIdColumn);
            int columnIndexOf2 = PLLogger.columnIndexOf(cur, deviceTypeColumn);
            int columnIndexOf3 = PLLogger.columnIndexOf(cur, consentDataColumn);
            int columnIndexOf4 = PLLogger.columnIndexOf(cur, configVersionColumn);
            int columnIndexOf5 = PLLogger.columnIndexOf(cur, osFamilyColumn);
            int columnIndexOf6 = PLLogger.columnIndexOf(cur, consentStringColumn);
            int columnIndexOf7 = PLLogger.columnIndexOf(cur, customConsentStringColumn);
            int columnIndexOf8 = PLLogger.columnIndexOf(cur, libraryVersionColumn);
            int columnIndexOf9 = PLLogger.columnIndexOf(cur, eventOriginColumn);
            int columnIndexOf10 = PLLogger.columnIndexOf(cur, "appId");
            int columnIndexOf11 = PLLogger.columnIndexOf(cur, eventNameColumn);
            int columnIndexOf12 = PLLogger.columnIndexOf(cur, timestampColumn);
            // The list is sized from the row count, and an empty table yields an empty list.
            List arrayList = new ArrayList(cur.getCount());
            // moveToNext starts before the first row, so each row is visited exactly once.
            while (cur.moveToNext()) {
                TCStringDataRequest tCStringDataRequest;
                String string = cur.getString(columnIndexOf);
                String string2 = cur.getString(columnIndexOf2);
                String string3 = cur.getString(columnIndexOf3);
                Objects.requireNonNull(this.dao.consentConverter);
                // A NULL consentData column skips decoding and yields a null TCStringDataRequest.
                if (string3 != null) {
                    tCStringDataRequest = this.dao.consentConverter.decode(string3);
                } else {
                    tCStringDataRequest = null;
                }
                // isNull is checked first because getInt returns 0 for a NULL column; without this
                // check, a missing config version would read as 0.
                Integer numValueOf = cur.isNull(columnIndexOf4) ? null : Integer.valueOf(cur.getInt(columnIndexOf4));
                String string4 = cur.getString(columnIndexOf5);
                String string5 = cur.getString(columnIndexOf6);
                String string6 = cur.getString(columnIndexOf7);
                String string7 = cur.getString(columnIndexOf8);
                String string8 = cur.getString(columnIndexOf9);
                String string9 = cur.getString(columnIndexOf10);
                String string10 = cur.getString(columnIndexOf11);
                // Values are passed in the same order as the insert's twelve columns, with auditId
                // first and timestamp last.
                arrayList.add(new LogData(string, string2, tCStringDataRequest, numValueOf, string4, string5, string6, string7, string8, string9, string10, cur.getLong(columnIndexOf12)));
            }
            return arrayList;
        } finally {
            cur.close();
            this.query.release();
        }
    }
}
