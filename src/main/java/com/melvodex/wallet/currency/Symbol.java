package com.melvodex.wallet.currency;

/**
 * A currency of the user's wallet. Its symbol value keys the cached balance.
 */
public enum Symbol {
    /**
     * Changing "gp" orphans the balance cached under the old value.
     */
    GoldPoint("gp");

    private final String symbolValue;

    Symbol(String symbolValue) {
        this.symbolValue = symbolValue;
    }

    public String getSymbolValue() {
        return symbolValue;
    }
}
