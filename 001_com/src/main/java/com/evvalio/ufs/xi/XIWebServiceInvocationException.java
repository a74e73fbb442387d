/*
 * Checked exception for failed web service calls. Its error code stays null unless the
 * two-argument constructor is used.
 */
package com.evvalio.ufs.xi;

public class XIWebServiceInvocationException extends Exception {

    private String errorCode;

    public XIWebServiceInvocationException(Throwable t) {
        super(t);
    }

    public XIWebServiceInvocationException(String string) {
        super(string);
    }

    public XIWebServiceInvocationException(String errorCode, String errorString) {
        super(errorString);
        this.errorCode = errorCode;

    }

    public String getErrorCode() {
        return errorCode;
    }
}
