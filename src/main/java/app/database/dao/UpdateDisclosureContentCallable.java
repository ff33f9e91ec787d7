/*
 * Rewrites the stored disclosure list for one vendor. It encodes the list into a string with the
 * DAO's codec, binds that string and the vendor id to the DAO's shared UPDATE statement, and runs
 * the statement in a transaction.
 */
package app.database.dao;

import com.selmemex.mobilesdk.model.Disclosure;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

public class UpdateDisclosureContentCallable implements Callable {
    public final DisclosureDaoImpl disclosureDaoImpl;
    public final List<Disclosure> $disclosures;
    public final int $vendorId;

    public UpdateDisclosureContentCallable(DisclosureDaoImpl disclosureDaoImpl, List<Disclosure> list, int vendorId) {
        this.disclosureDaoImpl = disclosureDaoImpl;
        this.$disclosures = list;
        this.$vendorId = vendorId;
    }

    public Object call() {
        SupportSQLiteStatement acquire = this.disclosureDaoImpl.updateStatement.acquire();
        String encode = this.disclosureDaoImpl.disclosureConverter.encode(this.$disclosures);
        acquire.bindString(1, encode);
        acquire.bindLong(2, (long) this.$vendorId);
        this.disclosureDaoImpl.database.beginTransaction();
        try {
            // The count of changed rows is ignored: a vendorId with no row updates nothing and
            // still returns Unit, and every row for that vendor is rewritten.
            acquire.executeUpdateDelete();
            this.disclosureDaoImpl.database.setTransactionSuccessful();
            return Unit.INSTANCE;
        } finally {
            this.disclosureDaoImpl.database.endTransaction();
            // The shared statement is released after the transaction ends, whether the update
            // succeeded or failed.
            this.disclosureDaoImpl.updateStatement.release(acquire);
        }
    }
}
