/*
 * Stores and loads Vendor rows in the vendors table through Room, with four suspending operations:
 * replace-insert a list, load every row, load the ids below a cutoff, and delete all rows. Each
 * operation hands a Callable to CoroutinesRoom.execute, which runs it away from the caller and
 * resumes the continuation with the result. The two writes pass true, so they run inside a
 * transaction. The constructor builds the insertion adapter and the delete statement once, and
 * every call reuses them. One IntListCodec instance serves both bind and getVendors, so the list
 * columns are written and read with the same encoding. Statements and queries are acquired for
 * each call and released in finally blocks.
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

import com.selmemex.mobilesdk.database.IntListCodec;
import com.selmemex.mobilesdk.model.Vendor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class VendorDaoImpl implements VendorSource {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Vendor> insertionAdapter;
    /**
     * Turns each List field into the string stored in its column and back again. The same instance
     * serves writes in bind and reads in getVendors.
     */
    public final IntListCodec converters = new IntListCodec();
    /**
     * Compiled once and reused. Each acquire must be followed by release so that later calls can
     * get the statement again.
     */
    public final SharedSQLiteStatement deleteAllStatement;

    public VendorDaoImpl(RoomDatabase database) {
        this.database = database;
        insertionAdapter = new EntityInsertionAdapter<Vendor>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that collides with an existing row on a unique key
                // overwrite it instead of failing the insert. The twelve placeholders are filled
                // in bind in exactly this column order, 1 through 12.
                return "INSERT OR REPLACE INTO `vendors` (`id`,`name`,`purposes`,`legIntPurposes`,`flexiblePurposes`,`specialPurposes`,`features`,`specialFeatures`,`policyUrl`,`deviceStorageDisclosureUrl`,`usesNonCookieAccess`,`cookieMaxAgeSeconds`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Vendor value) {
                // Placeholder indexes are 1-based and must match the column list in createQuery.
                // The id is bound directly as a long.
                stmt.bindLong(1, (long) value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                // The six list columns hold the codec's string form of each list, and getVendors
                // decodes them with the same codec.
                String tmp = converters.encode(value.getPurposes());
                stmt.bindString(3, tmp);
                String tmp_1 = converters.encode(value.getLegIntPurposes());
                stmt.bindString(4, tmp_1);
                String tmp_2 = converters.encode(value.getFlexiblePurposes());
                stmt.bindString(5, tmp_2);
                String tmp_3 = converters.encode(value.getSpecialPurposes());
                stmt.bindString(6, tmp_3);
                String tmp_4 = converters.encode(value.getFeatures());
                stmt.bindString(7, tmp_4);
                String tmp_5 = converters.encode(value.getSpecialFeatures());
                stmt.bindString(8, tmp_5);
                if (value.getPolicyUrl() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, value.getPolicyUrl());
                }
                if (value.getDeviceStorageDisclosureUrl() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getDeviceStorageDisclosureUrl());
                }
                // The nullable Boolean is stored as an integer: true becomes 1, false becomes 0,
                // and null stays NULL. All three states survive a round trip through getVendors.
                Integer tmp_6 = value.getUsesNonCookieAccess() == null ? null : (value.getUsesNonCookieAccess() ? 1 : 0);
                if (tmp_6 == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindLong(11, (long) tmp_6);
                }
                // Stays NULL when unset rather than becoming 0, and getVendors reads it back as a
                // nullable long.
                if (value.getCookieMaxAgeSeconds() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindLong(12, (long) value.getCookieMaxAgeSeconds());
                }
            }
        };
        deleteAllStatement = new VendorDeleteAllStatement(database);
    }

    @Override
    public Object clearVendors(Continuation<? super Unit> continuation) {
        // true marks this as a write that CoroutinesRoom runs in a transaction.
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public final Unit call() {
                // The statement is acquired before the transaction begins and released in finally
                // after the transaction ends. It is returned even when the delete throws.
                SupportSQLiteStatement _stmt = deleteAllStatement.acquire();
                database.beginTransaction();
                try {
                    _stmt.executeUpdateDelete();
                    // Reached only if executeUpdateDelete did not throw. Without this call,
                    // endTransaction rolls the delete back.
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
    public Object getVendorIds(Continuation<? super List<Integer>> continuation) {
        // Only ids below 10000 are returned: with rows 5, 9999 and 12000, the list holds 5 and
        // 9999. The query has no parameters, so it is acquired with 0 bind slots.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT vendors.id FROM vendors WHERE vendors.id < 10000", 0);
        // false runs this read without a transaction.
        return CoroutinesRoom.execute(this.database, false, new Callable() {
            @Override
            public final List<Integer> call() {
                // No cancellation signal is passed, so the read runs to completion once started.
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // The list is presized to the row count. A NULL id becomes a null element
                    // rather than 0.
                    ArrayList<Integer> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        _result.add(_cursor.isNull(0) ? null : _cursor.getInt(0));
                    }
                    return _result;
                } finally {
                    // The cursor is closed before the query object goes back to Room's pool, on
                    // success and on exception alike.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object setVendors(final List<Vendor> vendors, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(this.database, true, new Callable() {
            @Override
            public final Unit call() {
                // All vendors are inserted in one transaction. Either every row is written or, if
                // any bind or insert throws, none are. An empty list commits with no change.
                database.beginTransaction();
                try {
                    insertionAdapter.insert(vendors);
                    database.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    database.endTransaction();
                }
            }
        }, continuation);
    }

    @Override
    public Object getVendors(Continuation<? super List<Vendor>> continuation) {
        // No filter or ordering is applied. Columns are located by name below, so the column
        // layout of SELECT * need not match the insert's column order.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM vendors", 0);
        return CoroutinesRoom.execute(this.database, false, new Callable() {
            @Override
            public final List<Vendor> call() {
                Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Each column's position is resolved once before the loop, and every row is
                    // read through these indexes.
                    int _cursorIndexOfId = PLLogger.getColumnIndex(_cursor, "id");
                    int _cursorIndexOfName = PLLogger.getColumnIndex(_cursor, "name");
                    int _cursorIndexOfPurposes = PLLogger.getColumnIndex(_cursor, "purposes");
                    int _cursorIndexOfLegIntPurposes = PLLogger.getColumnIndex(_cursor, "legIntPurposes");
                    int _cursorIndexOfFlexiblePurposes = PLLogger.getColumnIndex(_cursor, "flexiblePurposes");
                    int _cursorIndexOfSpecialPurposes = PLLogger.getColumnIndex(_cursor, "specialPurposes");
                    int _cursorIndexOfFeatures = PLLogger.getColumnIndex(_cursor, "features");
                    int _cursorIndexOfSpecialFeatures = PLLogger.getColumnIndex(_cursor, "specialFeatures");
                    int _cursorIndexOfPolicyUrl = PLLogger.getColumnIndex(_cursor, "policyUrl");
                    int _cursorIndexOfDeviceStorageDisclosureUrl = PLLogger.getColumnIndex(_cursor, "deviceStorageDisclosureUrl");
                    int _cursorIndexOfUsesNonCookieAccess = PLLogger.getColumnIndex(_cursor, "usesNonCookieAccess");
                    int _cursorIndexOfCookieMaxAgeSeconds = PLLogger.getColumnIndex(_cursor, "cookieMaxAgeSeconds");
                    ArrayList<Vendor> _result = new ArrayList<>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        Vendor _item = new Vendor();
                        // The id and the list columns are read without isNull checks, while the
                        // nullable columns further down check first.
                        _item.setId(_cursor.getInt(_cursorIndexOfId));
                        _item.setName(_cursor.getString(_cursorIndexOfName));
                        _item.setPurposes(converters.decode(_cursor.getString(_cursorIndexOfPurposes)));
                        _item.setLegIntPurposes(converters.decode(_cursor.getString(_cursorIndexOfLegIntPurposes)));
                        _item.setFlexiblePurposes(converters.decode(_cursor.getString(_cursorIndexOfFlexiblePurposes)));
                        _item.setSpecialPurposes(converters.decode(_cursor.getString(_cursorIndexOfSpecialPurposes)));
                        _item.setFeatures(converters.decode(_cursor.getString(_cursorIndexOfFeatures)));
                        _item.setSpecialFeatures(converters.decode(_cursor.getString(_cursorIndexOfSpecialFeatures)));
                        _item.setPolicyUrl(_cursor.getString(_cursorIndexOfPolicyUrl));
                        _item.setDeviceStorageDisclosureUrl(_cursor.getString(_cursorIndexOfDeviceStorageDisclosureUrl));
                        // A stored 0 maps back to false, any other integer to true, and NULL to
                        // null; for example, a stored 1 yields true.
                        Integer _tmp = _cursor.isNull(_cursorIndexOfUsesNonCookieAccess) ? null : _cursor.getInt(_cursorIndexOfUsesNonCookieAccess);
                        _item.setUsesNonCookieAccess(_tmp == null ? null : _tmp != 0);
                        _item.setCookieMaxAgeSeconds(_cursor.isNull(_cursorIndexOfCookieMaxAgeSeconds) ? null : _cursor.getLong(_cursorIndexOfCookieMaxAgeSeconds));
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
}
