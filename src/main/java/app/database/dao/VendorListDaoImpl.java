/*
 * Persists and loads VendorList rows in the vendor_list table through Room, with three suspending
 * operations: delete all rows, load every row, and insert one row that replaces any conflicting
 * row. Each operation hands a Callable to CoroutinesRoom.execute, which runs it away from the
 * caller and resumes the continuation. The two writes use explicit transactions that commit only
 * when setTransactionSuccessful is reached. The constructor builds the insertion adapter and
 * delete statement once, and every call reuses them.
 */
package app.database.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.selmemex.subjectdata.constants.PLLogger;

import com.selmemex.mobilesdk.model.VendorList;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class VendorListDaoImpl implements VendorListSource {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<VendorList> insertionAdapter;
    public final SharedSQLiteStatement deleteAllStatement;

    public VendorListDaoImpl(RoomDatabase database) {
        this.database = database;
        // Binding for the five vendor_list columns lives in VendorListInsertionAdapter.
        insertionAdapter = new VendorListInsertionAdapter(database);
        // Flags created but never kept
        new AtomicBoolean(false);
        new AtomicBoolean(false);
        // Compiled once; clearVendorLists acquires and releases it on each call.
        deleteAllStatement = new VendorListDeleteAllStatement(database);
    }

    @Override
    public Object clearVendorLists(Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new Callable() {
            @Override
            public final Unit call() {
                // Acquired before the transaction and released in finally. A failed delete still
                // returns the statement, and its change is rolled back.
                SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                    deleteAllStatement.release(_stmt);
                }
            }
        }, continuation);
    }

    @Override
    public Object getVendorLists(Continuation<? super List<VendorList>> continuation) {
        // Selects every row with no filter or ordering. The zero-parameter query object goes back
        // to Room's pool in finally, after the cursor closes.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM vendor_list", 0);
        return CoroutinesRoom.execute(database, false, new Callable() {
            @Override
            public final List<VendorList> call() {
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Column positions are looked up by name once, before iterating.
                    int _cursorIndexOfId = PLLogger.getColumnIndex(_cursor, "id");
                    int _cursorIndexOfGvlSpecificationVersion = PLLogger.getColumnIndex(_cursor, "gvlSpecificationVersion");
                    int _cursorIndexOfVendorListVersion = PLLogger.getColumnIndex(_cursor, "vendorListVersion");
                    int _cursorIndexOfTcfPolicyVersion = PLLogger.getColumnIndex(_cursor, "tcfPolicyVersion");
                    int _cursorIndexOfLastUpdated = PLLogger.getColumnIndex(_cursor, "lastUpdated");
                    ArrayList<VendorList> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        VendorList _item = new VendorList();
                        // Every integer column may be NULL here, and a NULL becomes null rather
                        // than 0. This matches the bindNull branches in
                        // VendorListInsertionAdapter.
                        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
                        _item.setGvlSpecificationVersion(_cursor.isNull(_cursorIndexOfGvlSpecificationVersion) ? null : _cursor.getInt(_cursorIndexOfGvlSpecificationVersion));
                        _item.setVendorListVersion(_cursor.isNull(_cursorIndexOfVendorListVersion) ? null : _cursor.getInt(_cursorIndexOfVendorListVersion));
                        _item.setTcfPolicyVersion(_cursor.isNull(_cursorIndexOfTcfPolicyVersion) ? null : _cursor.getInt(_cursorIndexOfTcfPolicyVersion));
                        _item.setLastUpdated(_cursor.getString(_cursorIndexOfLastUpdated));
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object setVendorList(final VendorList vendorList, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public final Unit call() {
                database.beginTransaction();
                try {
                    // Writes a single row, and under INSERT OR REPLACE a row that conflicts on a
                    // unique key is overwritten. An exception skips setTransactionSuccessful, so
                    // endTransaction rolls the insert back.
                    insertionAdapter.insert(vendorList);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }
}
