package app.db;

import android.content.Context;

import androidx.room.RoomDatabase;

import app.store.sql.helper.OpenHelperFactory;

import java.io.File;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Configuration class for a {@link RoomDatabase}.
 */
@SuppressWarnings("WeakerAccess")
public class DatabaseConfiguration {
    /**
     * Factory for the open helper that connects to the database.
     */
    public final OpenHelperFactory sqliteOpenHelperFactory;
    /**
     * The context to room database.
     */
    public final Context context;
    /**
     * The database name.
     */
    public final String name;
    /**
     * The migration container.
     */
    public final RoomDatabase.c migrationContainer;
    /**
     * The callbacks for database events.
     */
    public final List<RoomDatabase.b_2> callbacks;
    /**
     * Whether queries may run on the main thread.
     */
    public final boolean allowMainThreadQueries;
    /**
     * The journal mode for this database.
     */
    public final RoomDatabase.JournalMode journalMode;
    /**
     * The Executor used to run database queries.
     */
    @SuppressWarnings("WeakerAccess")
    public final Executor queryExecutor;
    /**
     * The Executor used to run database transactions.
     */
    @SuppressWarnings("WeakerAccess")
    public final Executor transactionExecutor;
    /**
     * Whether a migration is required when the version changes.
     */
    public final boolean requireMigration;
    /**
     * Whether a downgrade is exempt from requiring a migration.
     */
    public final boolean fallbackToDestructiveMigrationOnDowngrade;

    /**
     * Creates a database configuration with the given values.
     *
     * @param context                                   The context.
     * @param name                                      The name of the database.
     * @param sqliteOpenHelperFactory                   The open helper factory.
     * @param migrationContainer                        The migration container.
     * @param callbacks                                 The list of callbacks for database events.
     * @param allowMainThreadQueries                    Whether to allow queries on the main thread or not.
     * @param journalMode                               The journal mode.
     * @param queryExecutor                             The Executor used to run queries.
     * @param transactionExecutor                       The Executor used to run transactions.
     * @param multiInstanceInvalidation                 Not stored.
     * @param requireMigration                          True if a migration is required.
     * @param fallbackToDestructiveMigrationOnDowngrade True if downgrades do not require a migration.
     * @param migrationNotRequiredFrom                  Not stored.
     * @param prepackagedDatabaseFilePath               Not stored.
     * @param prepackagedDatabaseFile                   Not stored.
     */
    public DatabaseConfiguration(Context context, String name,
                                 OpenHelperFactory sqliteOpenHelperFactory,
                                 RoomDatabase.c migrationContainer,
                                 List<RoomDatabase.b_2> callbacks,
                                 boolean allowMainThreadQueries,
                                 RoomDatabase.JournalMode journalMode,
                                 Executor queryExecutor, Executor transactionExecutor,
                                 boolean multiInstanceInvalidation,
                                 boolean requireMigration,
                                 boolean fallbackToDestructiveMigrationOnDowngrade,
                                 Set<Integer> migrationNotRequiredFrom,
                                 String prepackagedDatabaseFilePath,
                                 File prepackagedDatabaseFile) {
        // Every field is final and set only here, so a configuration never changes after
        // construction, though the objects it refers to may.
        this.sqliteOpenHelperFactory = sqliteOpenHelperFactory;
        this.context = context;
        this.name = name;
        this.migrationContainer = migrationContainer;
        // The list is held as given, not copied, so changes the caller makes afterwards are seen
        // here.
        this.callbacks = callbacks;
        this.allowMainThreadQueries = allowMainThreadQueries;
        this.journalMode = journalMode;
        this.queryExecutor = queryExecutor;
        this.transactionExecutor = transactionExecutor;
        this.requireMigration = requireMigration;
        this.fallbackToDestructiveMigrationOnDowngrade = fallbackToDestructiveMigrationOnDowngrade;
    }

    /**
     * Returns whether a migration is required from version {@code from} to {@code to}.
     *
     * @param from The old database version.
     * @param to   The new database version.
     * @return True if a migration is required, false otherwise.
     */
    public boolean isMigrationRequired(int from, int to) {
        // Equal versions do not count as a downgrade.
        final boolean isDowngrade = from > to;
        // For example, going from 5 to 3 with the fallback set gives false whatever
        // requireMigration is; going from 3 to 5 ignores the fallback.
        if (isDowngrade && fallbackToDestructiveMigrationOnDowngrade) {
            // downgrades may fall back without a migration
            return false;
        }
        // Otherwise the answer does not depend on the two versions at all.
        return requireMigration;
    }
}
