/*
 * A checked exception offering the four usual constructors, taking a message, a cause, both, or
 * neither.
 */
package com.evvalio.ufs.designer.client.pageDesign;

public class PageUpdateException extends Exception {
    public PageUpdateException() {
    }

    public PageUpdateException(String message) {
        super(message);
    }

    public PageUpdateException(String message, Throwable cause) {
        super(message, cause);
    }

    public PageUpdateException(Throwable cause) {
        super(cause);
    }
}
