package app.db;

import androidx.room.RoomDatabase;

import app.store.sql.impl.SqlStatement;

/**
 * Base for statements filled from an entity; subclasses supply bind, and statement reuse comes
 * from SharedSQLiteStatement.
 */
@SuppressWarnings("WeakerAccess")
public abstract class EntityBindAdapter<T> extends SharedSQLiteStatement {
    public EntityBindAdapter(RoomDatabase database) {
        super(database);
    }
    /**
     * Binds the fields of the given entity to the statement.
     *
     * @param statement The SQLite statement that should be bound.
     * @param entity    The entity of which fields should be used to bind values.
     */
    public abstract void bind(SqlStatement statement, T entity);
}
