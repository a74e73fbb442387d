/*
 * Checked exception wrapping the exception that made an operation implementation fail.
 */
package com.evvalio.ws.core;

public class WSOperationSoapFault extends Exception {
    public WSOperationSoapFault(final Exception e) {
        super(e);
    }
}
