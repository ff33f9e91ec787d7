/* Stand-in for the Kin ecosystem SDK (refused by the registry): called members only. */
package com.kin.ecosystem.common.exception;

public class KinEcosystemException extends Exception {
    public KinEcosystemException(String message) { super(message); }
}
