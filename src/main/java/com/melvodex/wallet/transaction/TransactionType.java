package com.melvodex.wallet.transaction;

/**
 * Whether a wallet transaction added to the balance or took from it.
 */
public enum TransactionType {
    /**
     * Renaming or reordering these changes what stored or sent names and ordinals read as.
     */
    EARN, PAY
}
