package com.evvalio.ufs.security;

import com.evvalio.ufs.kernel.FormException;

/**
 * An exception thrown during maintenance of UFS security records
 */
public class SecurityMaintenanceException extends FormException {

    /**
     * Being a FormException, it is caught by any FormException handler. This form carries no
     * detail message.
     */
    public SecurityMaintenanceException() {
        super();
    }

    /**
     * Constructs a SecurityMaintenanceException with a string detail.
     * @param message the message string for the exception.
     */
    public SecurityMaintenanceException(String message) {
        super(message);
    }


}
