package com.evvalio.ufs.bindings;

import java.io.Serializable;

/**
 * Holds one document of a binding resource (for XML resources an XMLBeans object); the bindings
 * keep the holder, so a document replaced later is seen by all of them.
 */
public class DocumentHolder implements Serializable
{
    private Object document;

    public Object getDocument()
    {
        return document;
    }

    public void setDocument(Object document)
    {
        this.document = document;
    }
}
