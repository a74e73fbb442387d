/*
 * FormException subtype for an invalid table row; its constructors pass any message and cause on
 * to FormException unchanged.
 */
package com.evvalio.ufs.kernel;

public class TableRowInvalidException extends FormException {

    public TableRowInvalidException() {
    }

    public TableRowInvalidException(String message) {
        super(message);
    }

    public TableRowInvalidException(Throwable cause) {
        super(cause);
    }

    public TableRowInvalidException(String message, Throwable cause) {
        super(message, cause);
    }


}
