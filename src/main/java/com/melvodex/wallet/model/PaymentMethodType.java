/*
 * Maps payment method keys to enum constants and back; empty or unrecognised input maps to
 * UnKnown.
 */
package com.melvodex.wallet.model;

import app.util.StringUtils;

public enum PaymentMethodType {
    PayPal("paypal"),
    Stripe("stripe"),
    GooglePay("google_pay"),
    ApplePay("apple_pay"),
    UnKnown("unknown");
    private String paymentMethodType;

    PaymentMethodType(String type) {
        this.paymentMethodType = type;
    }

    public static PaymentMethodType getType(String type) {
        // Matching ignores case, so "PayPal" and "PAYPAL" both give PayPal; any other text,
        // including "unknown", falls to the last branch.
        if (StringUtils.isEmptyString(type)) {
            return UnKnown;
        } else if ("paypal".equalsIgnoreCase(type)) {
            return PayPal;
        } else if ("stripe".equalsIgnoreCase(type)) {
            return Stripe;
        } else if ("google_pay".equalsIgnoreCase(type)) {
            return GooglePay;
        } else if ("apple_pay".equalsIgnoreCase(type)) {
            return ApplePay;
        } else {
            return UnKnown;
        }
    }

    /**
     * Returns the lower-case key given to the constant.
     */
    public String getPaymentMethodTypeStr() {
        return paymentMethodType;
    }
}
