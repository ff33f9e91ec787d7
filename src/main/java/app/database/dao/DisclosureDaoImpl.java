/*
 * Reads and rewrites per-vendor disclosure rows through Room, handing each operation to a Callable
 * that CoroutinesRoom runs as a suspending call. The read builds its query here and lets
 * DisclosureQueryCallable consume and release it. The write passes the list and vendor id to
 * UpdateDisclosureContentCallable, which uses the shared codec and update statement.
 */
package app.database.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.DisclosureListCodec;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.room.CoroutinesRoom;
import androidx.room.RoomSQLiteQuery;
import com.selmemex.mobilesdk.model.Disclosure;
import com.selmemex.mobilesdk.model.VendorDisclosureData;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

import androidx.room.SharedSQLiteStatement;

public final class DisclosureDaoImpl implements ConsentDataMarker {
    public final RoomDatabase database;
    public final DisclosureListCodec disclosureConverter = new DisclosureListCodec();
    public final SharedSQLiteStatement updateStatement;

    public DisclosureDaoImpl(RoomDatabase roomDatabase) {
        super();
        this.database = roomDatabase;
        new AtomicBoolean(false);
        this.updateStatement = new DisclosureContentUpdateQuery(roomDatabase);
        new AtomicBoolean(false);
    }

    @Override
    public Object getDisclosuresByVendorIdLimit1(int vendorId, Continuation<? super VendorDisclosureData> continuation) {
        // The single argument slot is bound to vendorId, and LIMIT 1 means at most one row is
        // decoded even if several rows share that vendor.
        RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM disclosures WHERE vendorId = ? LIMIT 1", 1);
        query.bindLong(1, vendorId);
        return CoroutinesRoom.execute(database, false, new DisclosureQueryCallable(this, query), continuation);
    }

    @Override
    public Object updateDisclosureContent(List<Disclosure> disclosures, int vendorId, Continuation<? super Unit> continuation) {
        return CoroutinesRoom.execute(database, true, new UpdateDisclosureContentCallable(this, disclosures, vendorId), continuation);
    }
}
