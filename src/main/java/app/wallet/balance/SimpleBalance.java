/*
 * Balance made of a parsed decimal amount, a currency symbol and USD text, exposed through
 * BalanceItem's getters.
 */
package app.wallet.balance;

import app.text.StringHelper;

import com.melvodex.wallet.currency.Symbol;

import java.math.BigDecimal;

public class SimpleBalance implements BalanceItem {
    public BigDecimal amount;
    public Symbol symbol;
    public String usdValue;

    public SimpleBalance(Symbol symbol, String amount, String usdValue) throws IllegalArgumentException {
        super();
        // "12.50" parses, while empty, non-numeric or null text makes the constructor throw
        // IllegalArgumentException, with a message that includes the rejected input.
        try {
            this.amount = new BigDecimal(amount);
        } catch (Exception ex) {
            throw new IllegalArgumentException(StringHelper.concatThreeStrings("amount:", amount, " is invalid"));
        }
        this.symbol = symbol;
        this.usdValue = usdValue;
    }

    @Override
    public String getUsdValue() {
        return usdValue;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }
}
