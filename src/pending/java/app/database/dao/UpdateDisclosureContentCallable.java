package app.database.dao;

import com.selmemex.mobilesdk.model.Disclosure;

import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;

import storage.room.SharedStatement;
import storage.sqlite.db.framework.SqlStatement;

/**
 * Encodes the disclosure list and writes it over the content of the matching vendor's rows.
 */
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
        // Acquired and bound before c(), so a failure while encoding or binding leaves the
        // statement unreleased and c() never called.
        SqlStatement acquire = this.disclosureDaoImpl.updateStatement.acquire();
        String encode = this.disclosureDaoImpl.disclosureConverter.a(this.$disclosures);
        // bindString needs a non-null encoding here; the converter's output goes straight into the
        // statement.
        acquire.program.bindString(1, encode);
        acquire.program.bindLong(2, (long) this.$vendorId);
        this.disclosureDaoImpl.database.c();
        try {
            // If no row has this vendor id, nothing changes and no error is raised.
            acquire.executeUpdateDelete();
            this.disclosureDaoImpl.database.l();
            return Unit.INSTANCE;
        } finally {
            this.disclosureDaoImpl.database.g();
            SharedStatement sharedSQLiteStatement = this.disclosureDaoImpl.updateStatement;
            // The shared statement is marked free only after g(), whether the update succeeded or
            // failed.
            if (acquire == sharedSQLiteStatement.stmt) {
                sharedSQLiteStatement.inUse.set(false);
            }
        }
    }
}
