package com.evvalio.kofax.AcSetup;


/**
 * A link from a batch class to a document class by name.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class DocumentClassLink implements java.io.Serializable
{
    private String documentClassName;

    public String getDocumentClassName()
    {
        return documentClassName;
    }

    public void setDocumentClassName(String documentClassName)
    {
        this.documentClassName = documentClassName;
    }

}
