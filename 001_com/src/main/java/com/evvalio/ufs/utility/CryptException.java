/*
 * Checked exception with four constructors, for a message, a cause, both or neither, each passed
 * unchanged to Exception.
 */
package com.evvalio.ufs.utility;

public class CryptException extends Exception {
    public CryptException() {
        super();
    }

    public CryptException(String arg0) {
        super(arg0);
    }

    public CryptException(Throwable arg0) {
        super(arg0);
    }

    public CryptException(String arg0, Throwable arg1) {
        super(arg0, arg1);
    }

}
