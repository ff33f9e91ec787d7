package com.melvodex.base.network.xmlrpc;

/**
 * XML-RPC exception carrying an error code.
 *
 */
public class XmlRpcException extends Exception {

    /**
     * The exception code.
     */
    public final int code;

    /**
     * No further exceptions
     */
    public static final int NONE = 0;

    /**
     * Recoverable exception.
     */
    public static final int RECOVERABLE = 1;

    /**
     * Fatal exception.
     */
    public static final int FATAL = 2;

    /**
     * Construct a new XmlRpcException.
     * @param pCode The exception code
     * @param pMessage The detail message
     */
    public XmlRpcException(int pCode, String pMessage) {
        super(pMessage);
        // The code is kept as given and not checked against NONE, RECOVERABLE or FATAL, so callers
        // may pass any int.
        code = pCode;
    }
}
