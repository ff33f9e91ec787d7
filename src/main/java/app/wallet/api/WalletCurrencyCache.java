/*
 * Keeps one balance per currency symbol in a synchronized in-memory map, shared through the static
 * instance, and writes saved balances to SharedPreferences through store.
 */
package app.wallet.api;

import android.content.Context;

import app.wallet.balance.BalanceItem;
import app.wallet.balance.SimpleBalance;
import app.wallet.storage.BalanceCacheStore;
import app.wallet.storage.BalanceStore;

import com.melvodex.wallet.currency.Symbol;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class WalletCurrencyCache {
    public static WalletCurrencyCache instance = new WalletCurrencyCache();
    public AtomicBoolean loading = new AtomicBoolean();
    public Map<Symbol, BalanceItem> balances = Collections.synchronizedMap(new HashMap<Symbol, BalanceItem>());
    public BalanceStore store = new BalanceCacheStore();
    public Context context;

    public WalletCurrencyCache() {
        super();
    }

    /**
     * On a miss, this creates a zero balance with empty USD text and caches it, so later lookups
     * for that symbol return the same object until saveBalance replaces it.
     */
    public BalanceItem getBalance(Symbol symbol) {
        BalanceItem ret = balances.get(symbol);
        if (ret == null) {
            ret = new SimpleBalance(symbol, "0", "");
            balances.put(symbol, ret);
        }
        return ret;
    }

    /**
     * Assumes a SimpleBalance and a BalanceCacheStore whose prefs are already set, or it throws.
     * The amount goes under the symbol value and the USD text under the symbol value plus "-usd",
     * the same keys BalanceCacheStore.loadBalance reads. apply() writes asynchronously.
     */
    public void saveBalance(BalanceItem balance) throws IllegalArgumentException {
        balances.put(((SimpleBalance) balance).symbol, balance);
        ((BalanceCacheStore) store).prefs.edit().putString(((SimpleBalance) balance).symbol.getSymbolValue(), ((SimpleBalance) balance).amount.toPlainString())
                .putString(((SimpleBalance) balance).symbol.getSymbolValue() + "-usd", ((SimpleBalance) balance).usdValue).apply();
    }
}
