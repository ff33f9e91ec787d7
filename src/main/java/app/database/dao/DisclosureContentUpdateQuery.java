/*
 * Holds one reusable UPDATE that replaces the encoded content of every disclosures row whose
 * vendorId matches; parameter 1 is the content and parameter 2 the vendorId.
 */
package app.database.dao;

import androidx.room.RoomDatabase;

import androidx.room.SharedSQLiteStatement;

public class DisclosureContentUpdateQuery extends SharedSQLiteStatement {
    public DisclosureContentUpdateQuery(RoomDatabase roomDatabase) {
        super(roomDatabase);
    }

    @Override
    public String createQuery() {
        return "UPDATE disclosures SET content = ? WHERE disclosures.vendorId = ?";
    }
}
