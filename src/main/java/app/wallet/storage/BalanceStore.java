/*
 * Interface with no members; WalletCurrencyCache holds its store under this type and casts it to
 * BalanceCacheStore to reach the preferences.
 */
package app.wallet.storage;

public interface BalanceStore {
}
