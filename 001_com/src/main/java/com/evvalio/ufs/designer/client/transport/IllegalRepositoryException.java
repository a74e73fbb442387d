/*
 * Thrown by EbaseProperties.validateLocation when the directory already holds a non-root .ebase
 * file.
 */
package com.evvalio.ufs.designer.client.transport;

import com.evvalio.ufs.kernel.FormException;

public class IllegalRepositoryException extends FormException
{
    public IllegalRepositoryException(String message)
    {
        super(message);
    }
}
