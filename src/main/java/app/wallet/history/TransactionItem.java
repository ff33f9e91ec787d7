/*
 * Read interface for one wallet history entry: description, amount, pay or earn type and
 * preformatted date text.
 */
package app.wallet.history;

import com.melvodex.wallet.transaction.TransactionType;

import java.math.BigDecimal;

public interface TransactionItem {
    CharSequence getDescription();

    BigDecimal getAmount();

    TransactionType getType();

    String getDateText();
}
