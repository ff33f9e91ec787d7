/*
 * Declares an empty abstract base class with no members or behavior.
 */
package app.cache.autocomplete

abstract class ConsentStoreBase
