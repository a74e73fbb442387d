/*
 * A FormException that carries the TransportSelectionItem it concerns, so a handler can report or
 * pick out the item that failed. The item can be replaced after construction.
 */
package com.evvalio.ufs.designer.client.transport;

import com.evvalio.ufs.designer.client.TransportSelectionItem;
import com.evvalio.ufs.kernel.FormException;

public class TransportSelectionItemException extends FormException
{
    private TransportSelectionItem errorItem;

    public TransportSelectionItemException(String message, TransportSelectionItem item)
    {
        super(message);
        this.errorItem = item;
    }

    public TransportSelectionItem getErrorItem()
    {
        return errorItem;
    }

    public void setErrorItem(TransportSelectionItem errorItem)
    {
        this.errorItem = errorItem;
    }
}
