/* Stand-in for the Kin ecosystem SDK (refused by the registry): called members only. */
package com.kin.ecosystem.common.model;

import com.kin.ecosystem.common.exception.KinEcosystemException;

/** The outcome of an earn or spend order. */
public class OrderConfirmation {
    public enum Status { PENDING, COMPLETED, FAILED }

    private final Status status;
    private final KinEcosystemException exception;

    public OrderConfirmation(Status status, KinEcosystemException exception) {
        this.status = status;
        this.exception = exception;
    }

    public Status getStatus() { return status; }

    public KinEcosystemException getException() { return exception; }
}
