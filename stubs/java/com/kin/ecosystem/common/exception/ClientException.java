/* Stand-in for the Kin ecosystem SDK (refused by the registry): called members only. */
package com.kin.ecosystem.common.exception;

/** A call made before the SDK was set up or logged in. */
public class ClientException extends KinEcosystemException {
    public ClientException(String message) { super(message); }
}
