/*
 * Holds one wallet history entry, with its description, amount, type and display date text, for
 * readers of TransactionItem. The fields are public and mutable, and the getters return them as
 * stored.
 */
package app.wallet.history;

import com.melvodex.wallet.transaction.TransactionType;

import java.math.BigDecimal;
import java.util.Date;

public class TransactionEntryImpl implements TransactionItem {
    public CharSequence description;
    public BigDecimal amount;
    public TransactionType type;
    public String dateText;

    public TransactionEntryImpl(String symbol,
                                CharSequence description,
                                Date date,
                                String dateText,
                                BigDecimal amount,
                                TransactionType type) {
        this.description = description;
        this.amount = amount;
        this.type = type;
        // dateText is formatted by the caller beforehand, so getDateText does no formatting of its
        // own.
        this.dateText = dateText;
    }

    @Override
    public String getDateText() {
        return dateText;
    }

    @Override
    public BigDecimal getAmount() {
        return amount;
    }

    @Override
    public CharSequence getDescription() {
        return description;
    }

    @Override
    public TransactionType getType() {
        return type;
    }
}
