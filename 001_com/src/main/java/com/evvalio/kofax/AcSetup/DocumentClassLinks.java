package com.evvalio.kofax.AcSetup;


/**
 * Container of the links from a batch class to document classes.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class DocumentClassLinks implements java.io.Serializable
{
    private java.util.ArrayList<DocumentClassLink> documentClassLink = new java.util.ArrayList<DocumentClassLink>();

    public DocumentClassLink[] getDocumentClassLink()
    {
        return documentClassLink.toArray(new DocumentClassLink[documentClassLink.size()]);
    }

    public void setDocumentClassLink(DocumentClassLink[] values)
    {
        documentClassLink.clear();
        documentClassLink.addAll(java.util.Arrays.asList(values));
    }

    public void addDocumentClassLink(DocumentClassLink value)
    {
        documentClassLink.add(value);
    }

}
