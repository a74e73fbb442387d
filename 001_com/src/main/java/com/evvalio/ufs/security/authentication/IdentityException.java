/*
 * Checked exception for identity failures, with the four usual constructors passing message and
 * cause straight to Exception.
 */
package com.evvalio.ufs.security.authentication;

public class IdentityException extends Exception {
    public IdentityException() {
    }

    public IdentityException(String s) {
        super(s);
    }

    public IdentityException(Throwable throwable) {
        super(throwable);
    }

    public IdentityException(String s, Throwable throwable) {
        super(s, throwable);
    }
}
