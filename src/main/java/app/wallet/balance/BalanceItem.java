/*
 * Read-only view of a balance: a decimal amount and its USD value as text.
 */
package app.wallet.balance;

import java.math.BigDecimal;

public interface BalanceItem {
    String getUsdValue();

    BigDecimal getAmount();
}
