/*
 * Thrown by EbaseProperties.validateLocation when the directory already holds an .ebase file
 * marked as a root export.
 */
package com.evvalio.ufs.designer.client.transport;

import com.evvalio.ufs.kernel.FormException;

public class RepositoryExistsException extends FormException {
    public RepositoryExistsException(String message) {
        super(message);
    }
}
