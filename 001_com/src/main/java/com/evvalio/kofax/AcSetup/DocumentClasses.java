package com.evvalio.kofax.AcSetup;


/**
 * Container of the document classes.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class DocumentClasses implements java.io.Serializable
{
    private java.util.ArrayList<DocumentClass> documentClass = new java.util.ArrayList<DocumentClass>();

    public DocumentClass[] getDocumentClass()
    {
        return documentClass.toArray(new DocumentClass[documentClass.size()]);
    }

    public void setDocumentClass(DocumentClass[] values)
    {
        documentClass.clear();
        documentClass.addAll(java.util.Arrays.asList(values));
    }

    public void addDocumentClass(DocumentClass value)
    {
        documentClass.add(value);
    }

}
