package app.db;

import androidx.room.RoomDatabase;

import app.store.sql.impl.SqlStatement;

public abstract class EntityInsertionAdapter<T> extends SharedSQLiteStatement {
    public EntityInsertionAdapter(RoomDatabase database) {
        super(database);
    }
    /**
     * Inserts the entities into the database.
     *
     * @param entities An iterable of entities to insert.
     */
    @SuppressWarnings("unchecked")
    public final void insertAll(Iterable<? extends T> entities) {
        // One statement is bound and run for each entity; no transaction is opened here, so rows
        // inserted before a failure stay.
        SqlStatement stmt = acquire();
        try {
            for (T entity : entities) {
                bind(stmt, entity);
                stmt.executeInsert();
            }
        } finally {
            // The statement is released in finally, so a failing entity still frees it.
            release(stmt);
        }
    }
    /**
     * Inserts the entity into the database.
     *
     * @param entity The entity instance to insert.
     */
    @SuppressWarnings("unchecked")
    public final void insert(T entity) {
        final SqlStatement stmt = acquire();
        try {
            bind(stmt, entity);
            stmt.executeInsert();
        } catch (Throwable throwable) {
            release(stmt);
            throw throwable;
        }
        // On success the shared statement is freed by clearing its lock directly.
        if (stmt == mStmt) {
            mLock.set(false);
        }
    }
    /**
     * Binds the fields of the given entity to the statement.
     *
     * @param statement The SQLite statement that should be bound.
     * @param entity    The entity of which fields should be used to bind values.
     */
    public abstract void bind(SqlStatement statement, T entity);
}
