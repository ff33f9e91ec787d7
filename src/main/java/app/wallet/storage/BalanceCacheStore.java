/*
 * Rebuilds a balance from SharedPreferences, using the same keys that
 * WalletCurrencyCache.saveBalance writes: the symbol value for the amount, and the symbol value
 * plus "-usd" for the USD text.
 */
package app.wallet.storage;

import android.content.SharedPreferences;

import app.wallet.balance.BalanceItem;
import app.wallet.balance.SimpleBalance;

import com.melvodex.wallet.currency.Symbol;

public class BalanceCacheStore implements BalanceStore {
    /**
     * Must be assigned before loadBalance is called; nothing here sets it.
     */
    public SharedPreferences prefs;

    public BalanceItem loadBalance(Symbol symbol) {
        String amount = prefs.getString(symbol.getSymbolValue(), "0");
        // These fallbacks give an absent or null amount the value "0" and absent USD text the
        // value "", so SimpleBalance can parse them; a stored non-numeric amount still throws.
        if (amount == null) {
            amount = "0";
        }
        String usdAmount = prefs.getString(symbol.getSymbolValue() + "-usd", "");
        if (usdAmount == null) {
            usdAmount = "";
        }
        return new SimpleBalance(symbol, amount, usdAmount);
    }
}
