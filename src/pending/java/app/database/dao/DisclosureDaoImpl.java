package app.database.dao;

import androidx.room.RoomDatabase;

import com.selmemex.mobilesdk.database.c;

import java.util.concurrent.atomic.AtomicBoolean;

import storage.room.SharedStatement;

/**
 * DAO for the disclosures table. It holds one shared update statement reused across calls.
 */
public final class DisclosureDaoImpl implements ConsentDataMarker {
    public final RoomDatabase database;
    public final c disclosureConverter = new c();
    public final SharedStatement updateStatement;

    public DisclosureDaoImpl(RoomDatabase roomDatabase) {
        super();
        this.database = roomDatabase;
        new AtomicBoolean(false);
        this.updateStatement = new DisclosureContentUpdateQuery(roomDatabase);
        new AtomicBoolean(false);
    }
}
