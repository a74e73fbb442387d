package com.evvalio.kofax.AcSetup;


/**
 * A batch class: its name, image directory and the document classes it links.
 * Bean of the Kofax Ascent Capture setup file (no schema ships), read and written by Castor
 * through its getters, setters and add methods.
 */
public class BatchClass implements java.io.Serializable
{
    private String name;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    private String imageDirectory;

    public String getImageDirectory()
    {
        return imageDirectory;
    }

    public void setImageDirectory(String imageDirectory)
    {
        this.imageDirectory = imageDirectory;
    }

    private java.util.ArrayList<DocumentClassLinks> documentClassLinks = new java.util.ArrayList<DocumentClassLinks>();

    public DocumentClassLinks[] getDocumentClassLinks()
    {
        return documentClassLinks.toArray(new DocumentClassLinks[documentClassLinks.size()]);
    }

    public void setDocumentClassLinks(DocumentClassLinks[] values)
    {
        documentClassLinks.clear();
        documentClassLinks.addAll(java.util.Arrays.asList(values));
    }

    public void addDocumentClassLinks(DocumentClassLinks value)
    {
        documentClassLinks.add(value);
    }

}
