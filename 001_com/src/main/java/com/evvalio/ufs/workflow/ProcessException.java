/*
 * Form exception subtype for workflow process errors, built with or without a message.
 */
package com.evvalio.ufs.workflow;

import com.evvalio.ufs.kernel.FormException;

public class ProcessException extends FormException
{
    public ProcessException()
    {
        super();
    }

    public ProcessException(String string)
    {
        super(string);
    }
}
