/*
 * Checked exception, separate from BackButtonException, that adds nothing beyond the four standard
 * message and cause constructors.
 */
package com.evvalio.ufs.kernel;

public class BackButtonInvalidDataException extends Exception {

    public BackButtonInvalidDataException() {
    }

    public BackButtonInvalidDataException(String message) {
        super(message);
    }

    public BackButtonInvalidDataException(Throwable cause) {
        super(cause);
    }

    public BackButtonInvalidDataException(String message, Throwable cause) {
        super(message, cause);
    }

}
