package app.database.dao

/**
 * Empty interface with no members; it declares no operations of its own.
 */
interface ConsentDataSource
